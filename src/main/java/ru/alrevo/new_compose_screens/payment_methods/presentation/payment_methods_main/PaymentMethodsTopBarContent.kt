/*
 * Builds the payment-methods top app bar from three parts that share one uiState and view model.
 * The title text follows the add-method flag, the back arrow closes that view or navigates back,
 * and the add action shows only while the methods list is visible.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import compose.AppColors

/**
 * The opt-in is required because Material 3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentMethodsTopBarContent(
    uiState: State<PaymentMethodsUiState>,
    viewModel: PaymentMethodsMainViewModel,
    navController: NavController,
    finishFlowCallback: () -> Unit
) = TopAppBar(
    title = { TopBarTitleContent(uiState) },
    navigationIcon = { NavigationIconContent(viewModel, navController, finishFlowCallback, uiState) },
    actions = { TopBarActionsContent(uiState, viewModel) },
    colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.background),
)
