/*
 * Checks the state of PaymentMethodsMainViewModel against the stub API server. It covers how
 * methods are grouped, what a failed refresh and a failed load leave behind, the add-screen
 * toggle, and an empty answer. loadedViewModel() builds a fresh PaymentTestEnv and constructs the
 * view model, whose first load starts on construction. It then pumps the main looper until loading
 * ends. tearDown() stops that env's server.
 */
package ru.alrevo.payment

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.alrevo.new_compose_screens.payment_methods.domain.PaymentMethodsUseCase
import ru.alrevo.new_compose_screens.payment_methods.domain.model.PaymentMethodStatus
import ru.alrevo.new_compose_screens.payment_methods.presentation.payment_methods_main.PaymentMethodsMainViewModel
import ru.alrevo.payment.PaymentTestEnv.Companion.CARD
import ru.alrevo.payment.PaymentTestEnv.Companion.OTHER
import ru.alrevo.payment.PaymentTestEnv.Companion.REVOKED_CARD
import ru.alrevo.payment.PaymentTestEnv.Companion.WALLET
import ru.alrevo.payment.PaymentTestEnv.Companion.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentMethodsViewModelTest {

    private lateinit var env: PaymentTestEnv

    @After fun tearDown() = env.server.stop()

    private fun loadedViewModel(methods: List<Map<String, Any?>>): PaymentMethodsMainViewModel {
        env = PaymentTestEnv(methods)
        return PaymentMethodsMainViewModel(PaymentMethodsUseCase()).also { vm ->
            waitFor { !vm.uiState.value.isLoading }
        }
    }

    @Test fun groupsBankCardsAndEWallets_leavingOtherTypesOut() {
        val state = loadedViewModel(listOf(CARD, WALLET, OTHER, REVOKED_CARD)).uiState.value
        // The input order is CARD, WALLET, OTHER, REVOKED_CARD. Cards 1 and 2 keep that order,
        // wallet 3 goes to its own list, and the crypto method 4 is in neither list.
        assertEquals(listOf(1L, 2L), state.bankCards.map { it.id })
        assertEquals(listOf(3L), state.eWallets.map { it.id })
        // The "revoked" status string maps to REVOKED.
        assertEquals(PaymentMethodStatus.REVOKED, state.bankCards[1].status)
        assertTrue(state.isMethodsListVisible())
        assertFalse(state.isFailedToRetrieveData())
    }

    @Test fun failedRefreshKeepsListsAndSignalsSnackbar_failedLoadShowsError() {
        val vm = loadedViewModel(listOf(CARD, WALLET))
        val events = mutableListOf<Unit>()
        val scope = MainScope()
        // Main.immediate starts the collector at once, so it is already collecting when the
        // refresh below runs.
        scope.launch(Dispatchers.Main.immediate) { vm.errorSnackBarEvent.collect { events.add(it) } }
        env.server.stop()

        vm.runPullToRefresh()
        waitFor { events.isNotEmpty() }
        val state = vm.uiState.value
        // A failed pull-to-refresh ends its spinner and keeps the lists from the last good load.
        assertFalse(state.isPullToRefreshLoading())
        assertEquals(listOf(1L), state.bankCards.map { it.id })
        assertEquals(listOf(3L), state.eWallets.map { it.id })

        // A full fetch against the stopped server instead marks the state failed and empties the
        // lists. It sends no second snackbar event, so events stays at one.
        vm.fetchData()
        waitFor { !vm.uiState.value.isLoading }
        assertTrue(vm.uiState.value.isFailedToRetrieveData())
        assertTrue(vm.uiState.value.bankCards.isEmpty())
        assertEquals(1, events.size)
        // Cancelling stops the collector so it does not run past the test.
        scope.cancel()
    }

    @Test fun addScreenToggling_andSuccessfulRefreshClosesIt() {
        val vm = loadedViewModel(listOf(CARD))
        assertEquals(true, vm.uiState.value.isAddMethodButtonVisible)

        // Opening the add screen hides both the list and the add button.
        vm.setAddMethodVisibility(true)
        vm.uiState.value.let {
            assertTrue(it.isAlternativeAddMethodsScreenShowed)
            assertFalse(it.isMethodsListVisible())
            assertEquals(false, it.isAddMethodButtonVisible)
        }
        vm.hideAddMethodsIfOpened()
        assertFalse(vm.uiState.value.isAlternativeAddMethodsScreenShowed)
        assertTrue(vm.uiState.value.isMethodsListVisible())

        vm.setAddMethodVisibility(true)
        vm.runPullToRefresh()
        // A successful refresh closes an add screen that was left open.
        waitFor { !vm.uiState.value.isRefreshing }
        assertFalse(vm.uiState.value.isAlternativeAddMethodsScreenShowed)
    }

    @Test fun emptyAnswerIsNoFailure() {
        val state = loadedViewModel(emptyList()).uiState.value
        assertFalse(state.isFailedToRetrieveData())
        assertFalse(state.isMethodsListVisible())
        // An empty answer is not a failure, but it shows neither the list nor the add button.
        assertEquals(false, state.isAddMethodButtonVisible)
    }
}
