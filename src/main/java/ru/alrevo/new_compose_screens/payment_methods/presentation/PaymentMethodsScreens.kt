/*
 * Route names of the payment-methods graph registered in PaymentMethodsActivity; each string must
 * match its registration exactly.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation

sealed class PaymentMethodsScreens(val route: String) {
    /**
     * The graph's start destination.
     */
    object Main : PaymentMethodsScreens("payment_methods_main")
    object PaymentMethodUpload : PaymentMethodsScreens("payment_method_upload")
    object EWalletsList : PaymentMethodsScreens("e_wallets_list")

    /** Navigated to as "$route/<payment method id>". */
    object Details : PaymentMethodsScreens("payment_method_details")
}
