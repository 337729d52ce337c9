/*
 * Renders the payment methods screen, which shows an error view, a loading shimmer, an empty state
 * with add buttons, or a list of bank cards and e-wallets. PaymentMethodsMainScreen connects the
 * main and upload view models to a Scaffold: errors raise a snackbar, the back key closes the
 * add-methods screen, and a finished upload triggers a refetch. ScreenContent chooses which view
 * to show from the UI state and works only through callbacks, so the preview can run it without
 * view models. Each list item gets its title, status colours and clickability from its
 * PaymentMethod and status.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import compose.AppColors
import compose.AppTheme
import compose.utils.SnackBarEvent
import compose.widgets.ErrorStateScreen
import compose.widgets.ScreenPreview

import extensions.collectAsEffect
import extensions.conditional

import ru.alrevo.accountComponent.R
import ru.alrevo.new_compose_screens.payment_methods.domain.mappers.toContentPrimaryColor
import ru.alrevo.new_compose_screens.payment_methods.domain.mappers.toIconOrNull
import ru.alrevo.new_compose_screens.payment_methods.domain.mappers.toLocalizedNameResourceId
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethod
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodStatus
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_method_upload.PaymentMethodUploadViewModel

import utils.DateFormatUtils

/**
 * Entry composable: it subscribes to view model events and state, and then builds the scaffold
 * around PaymentMethodsMainScreenContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentMethodsMainScreen(
    navController: NavController,
    viewModel: PaymentMethodsMainViewModel,
    uploadViewModel: PaymentMethodUploadViewModel,
    finishFlowCallback: () -> Unit,
) {
    // Remembered so the same snackbar host, and any snackbar it is showing, survives
    // recomposition.
    val snackBarHostState = remember { SnackbarHostState() }
    // Read here in composable scope because stringResource cannot be called inside the effect
    // lambda below.
    val snackBarText = stringResource(R.string.document_center_snackbar_message_network_error)
    // Every emission of errorSnackBarEvent shows one snackbar with the network-error text;
    // showSnackbar suspends until that snackbar is dismissed.
    collectAsEffect(viewModel.errorSnackBarEvent) {
        snackBarHostState.showSnackbar(SnackBarEvent(true, snackBarText))
    }

    // Delegated state, so any new uiState value recomposes this function and updates the
    // BackHandler enable flag.
    val uiState by viewModel.uiState.collectAsState()
    /**
     * Поведение при нажатии на нижнюю кнопку с Android в основном экране 'Методы оплаты'
     */
    BackHandler(uiState.isAlternativeAddMethodsScreenShowed) {
        // This handler is enabled only while isAlternativeAddMethodsScreenShowed is true, so back
        // closes the add-methods view; otherwise back goes to the default handling.
        viewModel.setAddMethodVisibility(false)
    }

    // The body runs only when getContentIfNotHandled returns non-null.
    collectAsEffect(uploadViewModel.paymentMethodUploadSuccessEvent) { event ->
        event.getContentIfNotHandled()?.let {
            // The add-methods view is hidden first and then fetchData reloads the list, so the new
            // method appears in the list view.
            viewModel.hideAddMethodsIfOpened()
            viewModel.fetchData()
        }
    }

    AppTheme {
        // The top bar receives the State object itself, not the unwrapped value, and reads it on
        // its own.
        Scaffold(
            topBar = {
                PaymentMethodsTopBarContent(
                    uiState = viewModel.uiState.collectAsState(),
                    viewModel = viewModel,
                    navController = navController,
                    finishFlowCallback = finishFlowCallback
                )
            },
            snackbarHost = {
                SnackbarContent(
                    snackBarHostState = snackBarHostState
                )
            },
        ) { paddingValues ->
            PaymentMethodsMainScreenContent(
                paddingValues = paddingValues,
                uiState = uiState,
                viewModel = viewModel,
                uploadViewModel = uploadViewModel,
                navController = navController
            )
        }
    }
}

// --- Preview ---

@Preview
@Composable
fun ScreenContentPreview(
    @PreviewParameter(PaymentMethodsUiStatePreview::class) uiState: PaymentMethodsUiState,
) {
    // Uses the no-op default handlers of ScreenContent, so each PaymentMethodsUiStatePreview state
    // renders with no view model.
    ScreenPreview(
        stringResource(id = R.string.payment_methods_main_screen_toolbar_title),
        content = { ScreenContent(uiState) }
    )
}

// --- Screen Content ---

@Composable
internal fun ScreenContent(
    state: PaymentMethodsUiState,
    refreshHandler: () -> Unit = {},
    pullToRefreshHandler: () -> Unit = {},
    onBankCardAddClickHandler: () -> Unit = {},
    onEWalletAddClickHandler: () -> Unit = {},
    navigateToDetailsHandler: (paymentMethodId: Long) -> Unit = {},
) {
    // A failed-retrieval state shows the error screen whatever the value of isLoading; the content
    // screen appears only when not loading. The shimmer is the later child of the Box, so while
    // loading it fades in over whichever branch is drawn.
    Box(contentAlignment = Alignment.TopStart) {
        if (state.isFailedToRetrieveData()) {
            ErrorStateScreen(
                descriptionText = stringResource(id = R.string.error_screen_error_message_description),
                buttonText = stringResource(R.string.error_screen_refresh_button_text),
                onRefreshClick = refreshHandler
            )
        } else if (!state.isLoading) {
            PaymentMethodsScreen(
                state = state,
                onRefresh = pullToRefreshHandler,
                onBankCardAddClickHandler = onBankCardAddClickHandler,
                onEWalletAddClickHandler = onEWalletAddClickHandler,
                navigateToDetailsHandler = navigateToDetailsHandler
            )
        }

        // Fades the shimmer in and out instead of swapping it in abruptly when loading starts or
        // ends.
        AnimatedVisibility(visible = state.isLoading, enter = fadeIn(), exit = fadeOut()) {
            PaymentMethodsShimmer()
        }
    }
}

// --- Internal Composables (Content) ---

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PaymentMethodsScreen(
    state: PaymentMethodsUiState,
    onRefresh: () -> Unit,
    onBankCardAddClickHandler: () -> Unit,
    onEWalletAddClickHandler: () -> Unit,
    navigateToDetailsHandler: (paymentMethodId: Long) -> Unit,
) {
    // The remembered scroll position belongs only to the list branch; the empty branch creates its
    // own scroll state inline.
    val scrollState = rememberScrollState()
    // One pull-refresh state drives the indicator and both columns, so the spinner stays in step
    // whichever branch is visible.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isPullToRefreshLoading(),
        onRefresh = onRefresh
    )
    Box(contentAlignment = Alignment.TopStart) {
        PullRefreshIndicator(
            refreshing = state.isPullToRefreshLoading(),
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 15.dp),
            backgroundColor = AppColors.background,
            contentColor = AppColors.contentAccent
        )

        // Both AnimatedVisibility blocks test isMethodsListVisible() in opposite ways, so at rest
        // exactly one of them is shown and a change crossfades between them.
        AnimatedVisibility(
            visible = !state.isMethodsListVisible(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .conditional(!state.isAlternativeAddMethodsScreenShowed) {
                        pullRefresh(pullRefreshState)
                    }
                    .verticalScroll(rememberScrollState())
            ) {
                PaymentMethodsEmptyScreen(
                    onBankCardAddClickHandler = onBankCardAddClickHandler,
                    onEWalletAddClickHandler = onEWalletAddClickHandler
                )
            }
        }

        AnimatedVisibility(
            visible = state.isMethodsListVisible(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The list column always accepts pull-to-refresh and scrolls with the remembered
            // scrollState.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
                    .verticalScroll(scrollState)
            ) {
                PaymentMethodsList(state, navigateToDetailsHandler)
            }
        }
    }
}

/**
 * Each section, with its header, is drawn only when it has items. The 24dp gap is added only when
 * both sections are present, so a single section has no stray spacing.
 */
@Composable
private fun PaymentMethodsList(
    state: PaymentMethodsUiState,
    navigateToDetailsHandler: (paymentMethodId: Long) -> Unit,
) {
    if (state.bankCards.isNotEmpty()) {
        PaymentMethodsHeader(stringResource(R.string.payment_methods_main_screen_bank_cards))
        state.bankCards.forEach { BankCardItem(it, navigateToDetailsHandler) }
    }

    if (state.bankCards.isNotEmpty() && state.eWallets.isNotEmpty()) {
        Spacer(modifier = Modifier.height(24.dp))
    }

    if (state.eWallets.isNotEmpty()) {
        PaymentMethodsHeader(stringResource(R.string.payment_methods_main_screen_electronic_valets))
        state.eWallets.forEach { EWalletItem(it, navigateToDetailsHandler) }
    }
}

@Composable
private fun BankCardItem(
    method: PaymentMethod,
    navigateToDetailsHandler: (paymentMethodId: Long) -> Unit,
) {
    // When there is no number, the title is the upload time: uploadTs is multiplied by 1000 before
    // formatting, so it is treated as seconds; for example, 1_700_000_000 becomes
    // 1_700_000_000_000 ms. Otherwise the number is masked, so "1234" is shown as "•••• 1234".
    val title = if (method.number.isNullOrEmpty()) {
        DateFormatUtils.millisToFormattedDate(
            milliseconds = method.uploadTs * 1000,
            pattern = DateFormatUtils.DEFAULT_DATE_TIME
        )
    } else {
        "•••• ${method.number}"
    }
    // A REVOKED method is drawn as deleted and gets a null onClick, so it cannot open details. For
    // other methods, the click lambda is remembered per handler and method, so it is rebuilt only
    // when either of them changes.
    PaymentMethodItem(
        title = title,
        status = stringResource(id = method.status.toLocalizedNameResourceId()),
        statusColor = method.status.toContentPrimaryColor(),
        endIcon = method.status.toIconOrNull(),
        isDeleted = method.status == PaymentMethodStatus.REVOKED,
        onClick = if (method.status == PaymentMethodStatus.REVOKED) null else remember(navigateToDetailsHandler, method) {
            { navigateToDetailsHandler(method.id) }
        }
    )
}

@Composable
private fun EWalletItem(
    method: PaymentMethod,
    navigateToDetailsHandler: (paymentMethodId: Long) -> Unit,
) {
    // Unlike bank cards, an e-wallet with no number falls back to its name, not to a date.
    val title = if (method.number.isNullOrEmpty()) method.name else method.number

    // Same status, deleted and click rules as BankCardItem, with a leading payment-system icon
    // loaded from imageUri.
    PaymentMethodItem(
        title = title,
        status = stringResource(id = method.status.toLocalizedNameResourceId()),
        statusColor = method.status.toContentPrimaryColor(),
        startIcon = { PaymentSystemIcon(imageUri = method.imageUri) },
        endIcon = method.status.toIconOrNull(),
        isDeleted = method.status == PaymentMethodStatus.REVOKED,
        onClick = if (method.status == PaymentMethodStatus.REVOKED) null else remember(navigateToDetailsHandler, method) {
            { navigateToDetailsHandler(method.id) }
        }
    )
}
