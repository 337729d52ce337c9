/*
 * Lays out the main payment-methods screen as a full-size column, inset by the given padding, that
 * hosts ScreenContent. It passes the current UI state and wires each callback. The two refresh
 * handlers wrap the main view model, the add-card handler wraps the upload view model and the
 * navigation controller, and the add-e-wallet and details handlers use only the navigation
 * controller. The function keeps no state of its own.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.NavController
import ru.alrevo.new_compose_screens.payment_methods.presentation.PaymentMethodsScreens
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_method_upload.PaymentMethodUploadViewModel

@Composable
internal fun PaymentMethodsMainScreenContent(
    paddingValues: PaddingValues,
    uiState: PaymentMethodsUiState,
    viewModel: PaymentMethodsMainViewModel,
    uploadViewModel: PaymentMethodUploadViewModel,
    navController: NavController,
) {
    // Each side of paddingValues is copied onto the column, so content starts below and inside
    // whatever the surrounding scaffold reserves.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                top = paddingValues.calculateTopPadding(),
                end = paddingValues.calculateEndPadding(LayoutDirection.Ltr),
                bottom = paddingValues.calculateBottomPadding(),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenContent(
            state = uiState,
            refreshHandler = FetchDataClick(viewModel),
            pullToRefreshHandler = PullToRefreshClick(viewModel),
            onBankCardAddClickHandler = AddBankCardClick(uploadViewModel, navController),
            onEWalletAddClickHandler = AddEWalletClick(navController),
            navigateToDetailsHandler = { id ->
                navController.navigate(
                    route = PaymentMethodsScreens.Details.route + "/$id"
                )
            },
        )
    }
}
