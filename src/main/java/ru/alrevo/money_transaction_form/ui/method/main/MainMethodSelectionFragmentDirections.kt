/*
 * Builds the typed navigation actions leaving the main method-selection screen. Each private data
 * class pairs one action id with a Bundle built from its fields. The outer constructor is private,
 * so the companion factories are the only way to get these actions. The Bundle keys must match the
 * argument names the destination reads.
 */
package ru.alrevo.money_transaction_form.ui.method.main

import android.os.Bundle

import androidx.navigation.NavDirections

import ru.alrevo.accountComponent.R

class MainMethodSelectionFragmentDirections private constructor() {
  private data class ActionOpenExternalMethodSelection(
    val transactionDstDirection: String,
    val selectedMethodId: Long,
    val showToolbar: Boolean = true
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_openExternalMethodSelection

    /**
     * The getter builds a new Bundle on every access, so later changes to one Bundle do not reach
     * the action.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("transactionDstDirection", this.transactionDstDirection)
        result.putLong("selectedMethodId", this.selectedMethodId)
        result.putBoolean("showToolbar", this.showToolbar)
        return result
      }
  }

  private data class ActionOpenInternalMethodSelection(
    val selectedAccountNumber: String?,
    val showToolbar: Boolean = true
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_openInternalMethodSelection

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // putString takes a null here, so the key is present but holds null.
        result.putString("selectedAccountNumber", this.selectedAccountNumber)
        result.putBoolean("showToolbar", this.showToolbar)
        return result
      }
  }

  companion object {
    fun actionOpenExternalMethodSelection(
      transactionDstDirection: String,
      selectedMethodId: Long,
      showToolbar: Boolean = true
    ): NavDirections = ActionOpenExternalMethodSelection(
      transactionDstDirection,
      selectedMethodId,
      showToolbar
    )

    /**
     * showToolbar defaults to true, the same as in the data class, so callers that omit it get a
     * toolbar.
     */
    fun actionOpenInternalMethodSelection(selectedAccountNumber: String?, showToolbar: Boolean
    = true): NavDirections = ActionOpenInternalMethodSelection(selectedAccountNumber, showToolbar)
  }
}
