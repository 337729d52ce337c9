/*
 * Renders the top-bar title from string resources, with a separate title while the add-method view
 * is showing.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import compose.AppColors
import compose.AppTextStyles
import ru.alrevo.accountComponent.R

@Composable
fun TopBarTitleContent(uiState: State<PaymentMethodsUiState>) = Text(
    text = stringResource(
        if (uiState.value.isAlternativeAddMethodsScreenShowed)
            R.string.payment_methods_main_screen_add_toolbar_title
        else R.string.payment_methods_main_screen_toolbar_title
    ),
    color = AppColors.contentPrimary,
    style = AppTextStyles.screenTitle,
)
