/*
 * Draws the top-bar back arrow. Its click goes to NavigationIconClick, which closes the add-method
 * view when it is showing, otherwise pops the back stack and calls finishFlowCallback if nothing
 * was popped.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import compose.AppColors

@Composable
fun NavigationIconContent(
    viewModel: PaymentMethodsMainViewModel,
    navController: NavController,
    finishFlowCallback: () -> Unit,
    uiState: State<PaymentMethodsUiState>
) = IconButton(
    onClick = NavigationIconClick(viewModel, navController, finishFlowCallback, uiState)
) {
    // uiState is passed down as State rather than as a value, so the click reads the flag as it
    // stands at tap time.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = null,
        tint = AppColors.contentPrimary
    )
}
