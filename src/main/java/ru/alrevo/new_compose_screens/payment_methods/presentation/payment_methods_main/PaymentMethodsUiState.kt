/*
 * Immutable screen state for the payment-methods list, with helpers that turn its flags into what
 * to show, and preview samples covering the main cases.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethod
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodStatus
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType

/**
 * isAddMethodButtonVisible stays null until a load has delivered the methods, so a load that ended
 * without it failed.
 */
data class PaymentMethodsUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isAlternativeAddMethodsScreenShowed: Boolean = false,
    val isAddMethodButtonVisible: Boolean? = null,
    val eWallets: List<PaymentMethod> = emptyList(),
    val bankCards: List<PaymentMethod> = emptyList(),
) {
    /**
     * The default state already counts as failed, because isLoading is false and the flag is null;
     * while isLoading is true it never counts as failed.
     */
    fun isFailedToRetrieveData(): Boolean = !isLoading && isAddMethodButtonVisible == null

    /**
     * Pull-to-refresh reads its own flag, separate from isLoading for the first load.
     */
    fun isPullToRefreshLoading(): Boolean = isRefreshing

    /** The list shows while there are methods and the alternative add screen is closed. */
    fun isMethodsListVisible(): Boolean =
        !isAlternativeAddMethodsScreenShowed && (bankCards.isNotEmpty() || eWallets.isNotEmpty())
}

class PaymentMethodsUiStatePreview : PreviewParameterProvider<PaymentMethodsUiState> {
    /**
     * Fixed sample methods, used only by the previews.
     */
    private val card = PaymentMethod(1, PaymentMethodType.BankCard, "Visa", "4242", PaymentMethodStatus.VERIFIED, 1700000000, null)
    private val wallet = PaymentMethod(2, PaymentMethodType.EWallet, "Wallet", null, PaymentMethodStatus.PENDING, 1700000000, null)

    /**
     * The samples are loading, failed, loaded but empty, and loaded with one card and one wallet;
     * the second one shows the failure case because of isFailedToRetrieveData.
     */
    override val values: Sequence<PaymentMethodsUiState> = sequenceOf(
        PaymentMethodsUiState(isLoading = true),
        PaymentMethodsUiState(),
        PaymentMethodsUiState(isAddMethodButtonVisible = false),
        PaymentMethodsUiState(isAddMethodButtonVisible = true, bankCards = listOf(card), eWallets = listOf(wallet)),
    )
}
