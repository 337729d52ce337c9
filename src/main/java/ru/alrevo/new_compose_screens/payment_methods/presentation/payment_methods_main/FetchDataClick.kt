/*
 * Click handler that only calls fetchData on the main view model.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

internal class FetchDataClick(private val viewModel: PaymentMethodsMainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.fetchData()
    }
}
