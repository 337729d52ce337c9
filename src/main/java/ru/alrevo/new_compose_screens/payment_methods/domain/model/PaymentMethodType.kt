/*
 * Payment method types: two named ones, plus Other for any other name.
 */
package ru.alrevo.new_compose_screens.payment_methods.domain.model

sealed class PaymentMethodType(val typeName: String) {
    object BankCard : PaymentMethodType("bank_card")
    object EWallet : PaymentMethodType("e_wallet")

    /** A type this screen does not list. */
    class Other(typeName: String) : PaymentMethodType(typeName)

    companion object {
        /**
         * The match is case-sensitive, so "Bank_Card" gives Other. Other is not a data class, so
         * two Others with the same name are not equal.
         */
        fun fromTypeName(typeName: String): PaymentMethodType = when (typeName) {
            BankCard.typeName -> BankCard
            EWallet.typeName -> EWallet
            else -> Other(typeName)
        }
    }
}
