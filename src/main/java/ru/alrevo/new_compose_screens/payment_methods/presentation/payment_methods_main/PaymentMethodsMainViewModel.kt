/*
 * Keeps the payment-methods screen state and loads it through the use case, splitting the methods
 * into e-wallet and bank-card lists. A full load runs from init and again on fetchData.
 * Pull-to-refresh keeps the shown lists while it loads and reports failure through a one-off
 * snackbar event. Both loads and the add-method toggles write the same state flow, so the last
 * update decides the two add-method flags.
 */
package ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.alrevo.new_compose_screens.payment_methods.domain.PaymentMethodsUseCase
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethod
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodType

class PaymentMethodsMainViewModel @Inject constructor(
    private val paymentMethodsUseCase: PaymentMethodsUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PaymentMethodsUiState())
    val uiState: StateFlow<PaymentMethodsUiState> = _uiState.asStateFlow()

    /**
     * Has no replay, so a snackbar event emitted while nothing collects is lost.
     */
    private val _errorSnackBarEvent = MutableSharedFlow<Unit>()
    val errorSnackBarEvent: SharedFlow<Unit> = _errorSnackBarEvent.asSharedFlow()

    /**
     * A failed full load only clears the spinner: the lists stay empty from the reset and no
     * snackbar event is sent.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        _uiState.update { state ->
            state.copy(isLoading = false)
        }
    }

    init {
        fetchData()
    }

    fun fetchData() {
        viewModelScope.launch(exceptionHandler) {
            // Loading starts from a fresh state
            _uiState.update {
                // Replacing the whole state also clears old lists and closes the alternative
                // add-methods screen.
                PaymentMethodsUiState(isLoading = true)
            }
            val paymentMethods = paymentMethodsUseCase.getPaymentMethods()
            val (eWallets, bankCards) = groupPaymentMethods(paymentMethods)
            // The add button depends on the raw list, so it shows even if every method has another
            // type and both grouped lists are empty.
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    isAddMethodButtonVisible = paymentMethods.isNotEmpty(),
                    eWallets = eWallets,
                    bankCards = bankCards,
                )
            }
        }
    }

    fun runPullToRefresh() {
        viewModelScope.launch {
            _uiState.update { state ->
                state.copy(isRefreshing = true)
            }
            // Any failure becomes null here, so this path never reaches an exception handler.
            val methods = runCatching {
                paymentMethodsUseCase.getPaymentMethods()
            }.getOrNull()
            if (methods != null) {
                val (eWallets, bankCards) = groupPaymentMethods(methods)
                _uiState.update { state ->
                    state.copy(
                        isRefreshing = false,
                        isAlternativeAddMethodsScreenShowed = false,
                        isAddMethodButtonVisible = methods.isNotEmpty(),
                        eWallets = eWallets,
                        bankCards = bankCards,
                    )
                }
            } else {
                // On failure the earlier lists stay on screen and only the refresh indicator is
                // cleared.
                _uiState.update { state ->
                    state.copy(isRefreshing = false)
                }
                _errorSnackBarEvent.emit(Unit)
            }
        }
    }

    // Returns e-wallets first, bank cards second
    private fun groupPaymentMethods(
        paymentMethods: List<PaymentMethod>,
    ): Pair<List<PaymentMethod>, List<PaymentMethod>> {
        // For example, [card A, wallet B, card C] gives ([B], [A, C]), keeping input order within
        // each group; a type other than these two lands in neither list.
        val groupedMethods = paymentMethods.groupBy { it.type }
        return groupedMethods[PaymentMethodType.EWallet].orEmpty() to
            groupedMethods[PaymentMethodType.BankCard].orEmpty()
    }

    /**
     * After this call the alternative screen flag and the add button flag are always opposite.
     */
    fun setAddMethodVisibility(isVisible: Boolean) {
        _uiState.update { state ->
            state.copy(
                isAlternativeAddMethodsScreenShowed = isVisible,
                isAddMethodButtonVisible = !isVisible,
            )
        }
    }

    fun hideAddMethodsIfOpened() {
        // The guard stops the add button from being shown again when the alternative screen was
        // never opened, such as when an empty list has hidden it.
        if (_uiState.value.isAlternativeAddMethodsScreenShowed) setAddMethodVisibility(false)
    }
}
