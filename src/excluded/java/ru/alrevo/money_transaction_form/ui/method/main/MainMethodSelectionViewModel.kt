/*
 * Backs the screen where the user picks how to fund a transaction, recording the choice as a
 * transaction type in the shared CurrentTransactionRepository. For the internal choice, a config
 * flag decides between emitting a navigation action and opening a web view. navDirections is a
 * relay that does not replay, so the view must be subscribed before a click or the direction is
 * lost. onViewCreated seeds the repositories from screen arguments, and getAccount reads them back
 * as header props.
 */
package ru.alrevo.money_transaction_form.ui.method.main

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections

import com.gojuno.koptional.rxjava2.filterSome
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import javax.inject.Inject

import ru.alrevo.AppConfig
import ru.alrevo.accountComponent.BuildConfig
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.money_transaction_form.repository.account.AccountsRepository
import ru.alrevo.money_transaction_form.repository.account.entity.Account
import ru.alrevo.money_transaction_form.repository.transaction.CurrentTransactionRepository
import ru.alrevo.money_transaction_form.repository.transaction.entity.Transaction
import ru.alrevo.money_transaction_form.ui.component.AccountHeaderView
import ru.alrevo.money_transaction_form.ui.method.main.MainMethodSelectionFragmentDirections.Companion.actionOpenInternalMethodSelection
import ru.alrevo.money_transaction_form.ui.sum.mapper.toUiModel
import ru.alrevo.payment.activity.webview.WebViewActivity
import ru.alrevo.payment.model.IPayModelManager

class MainMethodSelectionViewModel @Inject constructor(
  private val context: Context,
  private val accountsRepository: AccountsRepository,
  private val currentTransaction: CurrentTransactionRepository,
  private val payModelManager: IPayModelManager
) : ViewModel() {
  /**
   * Exposed below only as an Observable, so outside code can listen but cannot push directions.
   */
  private val navDirectionsRelay = PublishRelay.create<NavDirections>()
  val navDirections: Observable<NavDirections> = navDirectionsRelay

  fun onExternalMethodClicked() {
    // Analytics is skipped for one PROJECTS build value, but the type is reset to DEPOSIT in every
    // build.
    if (BuildConfig.PROJECTS != "fxtm") {
      ATrack.track(
        TrackerEvent(
            "Multiform",
            "app_deposit_ext_sys_clicked",
            EPriority.HIGH
        )
      )
    }

    setDefaultTransferType()
  }

  fun onInternalMethodClicked() {
    ATrack.track(
      TrackerEvent(
          "Multiform",
          "app_deposit_from_my account_clicked",
          EPriority.HIGH
      )
    )
    // The type is set to TRANSFER before branching, so it holds on both the navigation path and
    // the web view path.
    currentTransaction.setType(Transaction.TRANSFER)
    if (AppConfig.isMultiformTransferEnabled) {
      // Passes a null account number; showToolbar keeps its default of true.
      navDirectionsRelay.accept(
        actionOpenInternalMethodSelection(
          null
        )
      )
    } else {
      payModelManager.initAndStartWebView(context, WebViewActivity.WebViewType.INTERNAL)
    }
  }

  fun setDefaultTransferType() {
    currentTransaction.setType(Transaction.DEPOSIT)
  }

  fun getScreenTitle(): Observable<String> {
    return Observable.just(context.getString(R.string.transaction_where_to_deposit_funds))
  }

  fun getAccount(): Observable<AccountHeaderView.Props> {
    // filterSome drops empty optionals, so combineLatest emits nothing until both streams have a
    // present value, then re-emits on every later change of either.
    val account = accountsRepository.transactional().filterSome()
    val transactionType = currentTransaction.type().filterSome()

    return Observable.combineLatest(
      account, transactionType,
      BiFunction { account: Account, transactionType: Transaction ->
        Pair(account, transactionType)
      })
      .map { (account, transaction) ->
        account.toUiModel(
          transaction.toStringUiModel(context),
          context
        )
      }
  }

  /**
   * With an account, a missing type falls back to DEPOSIT; with only a type, the stored account is
   * left as is; with both null, nothing changes.
   */
  fun onViewCreated(account: Account?, transactionType: Transaction?) {
    if (account != null) {
      accountsRepository.setTransactional(account)
      currentTransaction.setType(transactionType ?: Transaction.DEPOSIT)
    } else if (transactionType != null) {
      currentTransaction.setType(transactionType)
    }
  }
}
