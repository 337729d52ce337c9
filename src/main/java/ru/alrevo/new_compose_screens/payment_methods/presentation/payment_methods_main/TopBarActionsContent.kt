/*
 * Shows the add action in the top bar, fading it in and out as the methods list becomes visible or
 * hidden.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun RowScope.TopBarActionsContent(
    uiState: State<PaymentMethodsUiState>,
    viewModel: PaymentMethodsMainViewModel,
) {
    // Reading uiState.value here subscribes this composable, so the fade runs whenever
    // isMethodsListVisible changes.
    AnimatedVisibility(
        visible = uiState.value.isMethodsListVisible(),
        enter = fadeIn(),
        exit = fadeOut(),
        content = { AddButtonContent(viewModel) }
    )
}
