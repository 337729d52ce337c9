/*
 * Click handler that asks the main view model to show the add-method view.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

internal class AddButtonClick(
    private val viewModel: PaymentMethodsMainViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.setAddMethodVisibility(true)
    }
}
