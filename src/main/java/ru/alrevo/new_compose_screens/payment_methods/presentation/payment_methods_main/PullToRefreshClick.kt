/*
 * Pull-to-refresh callback that only calls runPullToRefresh on the main view model.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

internal class PullToRefreshClick(private val viewModel: PaymentMethodsMainViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.runPullToRefresh()
    }
}
