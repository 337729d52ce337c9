/*
 * Loads trading signals for the current account, keeps only signals whose symbols the account
 * offers, and exposes them as UI state with a confidence filter. onInit stores the trading view
 * model and starts a fetch that runs the signals request and the instrument listing in parallel.
 * The matched reports are cached in allReports, then filtered into uiState, and their symbols get
 * a quote tick subscription. Each tick or filter change re-applies the filter to that cache. Fetch
 * failures set an error flag, while subscription failures emit a snackbar event.
 */
package ru.alrevo.mobile.tradingplatform.new_compose_screens.signal_center.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import compose.utils.SnackBarEvent

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.alrevo.mobile.tradingplatform.mt5.enums.TradingAccountType
import ru.alrevo.mobile.tradingplatform.mt5.ui.trading.TradingMT5ViewModel
import ru.alrevo.mobile.tradingplatform.new_compose_screens.signal_center.data.SignalsResponse
import ru.alrevo.mobile.tradingplatform.new_compose_screens.signal_center.domain.SignalCenterUseCase
import ru.alrevo.mobile.tradingplatform.new_compose_screens.signal_center.presentation.signals_main.Confidence
import ru.alrevo.mobile.tradingplatform.new_compose_screens.signal_center.presentation.signals_main.SignalsMainUiState

class SignalCenterViewModel @Inject constructor(
    private val signalCenterUseCase: SignalCenterUseCase,
) : ViewModel() {
    /**
     * Only one quote subscription is kept; starting a new one cancels the previous job.
     */
    private var subscriptionJob: Job? = null
    /**
     * Set by onInit; while it is null, fetches return at once and the subscription collects
     * nothing.
     */
    private var tradingMT5ViewModel: TradingMT5ViewModel? = null
    /**
     * Matched reports with no confidence filter applied; the source for every refilter and for the
     * subscribed symbol set. Null before the first fetch finishes or when the response has no
     * reports.
     */
    private var allReports: List<SignalsResponse.Report>? = null

    private val _uiState = MutableStateFlow(SignalsMainUiState())
    val uiState: StateFlow<SignalsMainUiState> = _uiState.asStateFlow()

    /**
     * Catches failures of the signal request or instrument listing, ends both indicators and flags
     * the error; allReports keeps its previous value.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        _uiState.update {
            it.copy(isLoading = false, isRefreshing = false, errorMessage = true)
        }
    }
    /**
     * Public and mutable, so it can be replaced from outside before a subscription failure shows
     * it.
     */
    var networkErrorMessage: String = "Price subscription error. Try again."

    /**
     * Has no replay, so an event emitted while nothing collects is dropped.
     */
    private val _showSnackbar = MutableSharedFlow<SnackBarEvent>()
    val showSnackbar: SharedFlow<SnackBarEvent> = _showSnackbar.asSharedFlow()

    fun onInit(tradingMT5ViewModel: TradingMT5ViewModel?) {
        this.tradingMT5ViewModel = tradingMT5ViewModel

        // Full load shows the main loading indicator, not the pull one, and clears any earlier
        // error.
        _uiState.update {
            it.copy(isLoading = true, isRefreshing = false, errorMessage = false)
        }

        fetchAndShowData()
    }

    private fun fetchAndShowData() {
        viewModelScope.launch(exceptionHandler) {
            val tmt5Vm = tradingMT5ViewModel ?: return@launch

            // Both requests run concurrently; if either throws, the launch fails and the exception
            // handler sets the error state.
            val signalsDeferred = async {
                signalCenterUseCase.getSignals(tmt5Vm.tradingAccountPrefs.accountName)
            }

            val symbolsDeferred = async {
                when (tmt5Vm.tradingAccountPrefs.accountType) {
                    TradingAccountType.MT4 -> {
                        tmt5Vm.getInstrumentsMT4UseCase
                            .getInstruments(platform = tmt5Vm.tradingAccountPrefs.accountType, pending = false)
                            .map { it.name }
                    }

                    TradingAccountType.MT5 -> {
                        // A null toggle result counts as disabled.
                        val isFeatureEnabled =
                            tmt5Vm.featureToggles.isFeatureEnabled("ft_is_mt5_stocks_displayed") == true

                        tmt5Vm.getInstrumentNamesUseCase
                            .getInstrumentNames(stocksAllowed = isFeatureEnabled)
                            .map { it.name }
                    }
                }
            }

            val actualSignals = signalsDeferred.await()
            val existedSymbols = symbolsDeferred.await()
            // Lowercased copy used only for case-insensitive membership tests.
            val existedSymbolsLower = existedSymbols.map { it.lowercase() }

            actualSignals.reports
                ?.map {
                    // Keep only signals whose symbols exist on the account, spelled as the account spells them.
                    val filterSignals = it.signals
                        .filter { signal -> existedSymbolsLower.contains(signal.symbol.lowercase()) }
                        .map { signal ->
                            val fixedSymbol =
                                existedSymbols.firstOrNull { symbol -> symbol.equals(signal.symbol, ignoreCase = true) }
                                    ?: ""
                            signal.copy(symbol = fixedSymbol)
                        }
                        .filter { signal -> signal.symbol.isNotEmpty() }

                    it.copy(signals = filterSignals)
                }
                .also { reports ->
                    allReports = reports
                }
                .also {
                    // State receives the unfiltered reports here; the selected confidence filter
                    // is applied right after, and again on each quote tick or filter change.
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            errorMessage = false,
                            isRefreshing = false,
                            allReports = allReports
                        )
                    }
                }

            // Filtering must precede the subscription, and both read the cache just set.
            updateSignalsList()
            startSubscriptionOnSymbols()
        }
    }

    /**
     * Builds the visible reports from the cache by the selected confidences. Example: with [C_40,
     * C_80] selected, a signal of confidence 40 stays and one of 60 is dropped; a report left with
     * no signals stays with an empty list.
     */
    private fun updateSignalsList() {
        _uiState.update { uiState ->
            val allReports = if (_uiState.value.selectedConfidence.contains(Confidence.VIEW_ALL)) {
                allReports
            } else {
                allReports?.map { report ->
                    report.copy(signals = report.signals.filter { signal ->
                        _uiState.value.selectedConfidence.contains(
                            signal.confidence.toConfidence()
                        )
                    })
                }
            }

            // Looks up the open detail by symbol in the unfiltered cache, so it gets fresh data
            // and stays open even when filtered out; it becomes null when no detail is open or the
            // symbol is gone.
            val selectedSignalDetail = this.allReports?.flatMap { it.signals }
                ?.firstOrNull { it.symbol == _uiState.value.signalDetails?.symbol }

            uiState.copy(
                allReports = allReports,
                signalDetails = selectedSignalDetail
            )
        }
    }

    /**
     * Only exact values map to a level; any other value maps to VIEW_ALL, so such a signal shows
     * only when VIEW_ALL is selected.
     */
    private fun Int.toConfidence(): Confidence = when (this) {
        20 -> Confidence.C_20
        40 -> Confidence.C_40
        60 -> Confidence.C_60
        80 -> Confidence.C_80
        else -> Confidence.VIEW_ALL
    }

    /**
     * VIEW_ALL replaces the whole selection; the other levels toggle individually and drop
     * VIEW_ALL.
     */
    fun selectFilter(confidence: Confidence) {
        when (confidence) {
            Confidence.VIEW_ALL -> {
                _uiState.update {
                    if (it.selectedConfidence.contains(confidence)) {
                        it
                    } else {
                        it.copy(selectedConfidence = listOf(confidence))
                    }
                }
            }

            else -> {
                _uiState.update {
                    if (it.selectedConfidence.contains(confidence)) {
                        // The last selected level cannot be removed, so the selection is never
                        // empty.
                        if (it.selectedConfidence.size == 1) {
                            it
                        } else {
                            val newFilteredList = it.selectedConfidence.toMutableList()
                            newFilteredList.remove(Confidence.VIEW_ALL)
                            newFilteredList.remove(confidence)
                            it.copy(selectedConfidence = newFilteredList)
                        }
                    } else {
                        val newFilteredList = it.selectedConfidence.toMutableList()
                        newFilteredList.remove(Confidence.VIEW_ALL)
                        newFilteredList.add(confidence)

                        val allValues = listOf(
                            Confidence.C_20,
                            Confidence.C_40,
                            Confidence.C_60,
                            Confidence.C_80,
                        )
                        // Example: [C_20, C_40, C_60] plus C_80 collapses to [VIEW_ALL].
                        if (newFilteredList.containsAll(allValues)) {
                            newFilteredList.clear()
                            newFilteredList.add(Confidence.VIEW_ALL)
                        }
                        it.copy(selectedConfidence = newFilteredList)
                    }
                }
            }
        }

        // Runs after every call, even when the selection did not change.
        updateSignalsList()
    }

    /**
     * Subscribes to every symbol in the unfiltered cache, with duplicates removed by toSet. With a
     * null cache it does nothing and any earlier subscription keeps running.
     */
    private fun startSubscriptionOnSymbols() {
        allReports?.let { reports ->
            val symbols = reports.asSequence()
                .flatMap { it.signals }
                .map { it.symbol }
                .toList()

            subscriptionJob?.cancel()
            // Emission runs in a new coroutine because emit suspends; a failed subscription stays
            // stopped until the next fetch.
            subscriptionJob = viewModelScope.launch(CoroutineExceptionHandler { _, _ ->
                viewModelScope.launch {
                    _showSnackbar.emit(SnackBarEvent(networkErrorMessage))
                }
            }) {
                tradingMT5ViewModel
                    ?.quotationTicksUseCase
                    ?.subscribeToQuotationTicks(symbols.toSet())
                    ?.collect {
                        // Rebuild the visible list on every quote update.
                        updateSignalsList()
                    }
            }
        }
    }

    /**
     * Full reload with the stored trading view model, showing the main loading indicator.
     */
    fun onClickRefresh() {
        onInit(tradingMT5ViewModel)
    }

    /**
     * Unlike onClickRefresh, it shows the pull indicator and keeps the stored view model without
     * reassigning it.
     */
    fun onPullToRefresh() {
        _uiState.update {
            it.copy(isLoading = false, errorMessage = false, isRefreshing = true)
        }

        fetchAndShowData()
    }

    /**
     * Null closes the detail; otherwise the next list update swaps in the cached signal with the
     * same symbol.
     */
    fun setSignalDetail(signal: SignalsResponse.Signal?) {
        _uiState.update {
            it.copy(signalDetails = signal)
        }
    }

}
