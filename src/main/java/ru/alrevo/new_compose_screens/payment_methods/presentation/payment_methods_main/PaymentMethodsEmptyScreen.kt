/*
 * A full-width column with a description and two add buttons, the bank-card one filled and the
 * e-wallet one outlined; the caller decides what each click does.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.AppColors
import compose.AppTextStyles
import ru.alrevo.accountComponent.R

/** Shown when there are no methods, and as the alternative add screen. */
@Composable
fun PaymentMethodsEmptyScreen(
    onBankCardAddClickHandler: () -> Unit,
    onEWalletAddClickHandler: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.payment_methods_empty_screen_description),
            color = AppColors.contentPrimary,
            style = AppTextStyles.body,
        )
        // Both buttons fill the column's width inside its padding, so on a screen 360 dp wide they
        // are 312 dp wide.
        Button(onClick = onBankCardAddClickHandler, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.payment_methods_add_bank_card))
        }
        OutlinedButton(onClick = onEWalletAddClickHandler, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.payment_methods_add_e_wallet))
        }
    }
}
