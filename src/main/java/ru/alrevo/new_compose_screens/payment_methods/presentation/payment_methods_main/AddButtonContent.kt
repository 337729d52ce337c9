/*
 * Draws the top-bar plus icon. Its click builds an AddButtonClick, which switches on the
 * add-method view through the main view model.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import compose.AppColors

@Composable
internal fun AnimatedVisibilityScope.AddButtonContent(
    viewModel: PaymentMethodsMainViewModel,
) {
    // A new AddButtonClick is built on each recomposition, but it holds only the view model, so no
    // click state carries over.
    IconButton(onClick = AddButtonClick(viewModel)) {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            tint = AppColors.contentPrimary
        )
    }
}
