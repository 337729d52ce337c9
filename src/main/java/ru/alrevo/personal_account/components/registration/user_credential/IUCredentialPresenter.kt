/*
 * Contract for the credential step's presenter: a lifecycle presenter that can be marked. It takes
 * continue, agreement-link and newsletter-consent events, validates and adds its widgets, and
 * tracks first interactions.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.view.ViewGroup

import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.components.registration.widget.Markable

internal interface IUCredentialPresenter : LifeCyclePresenter<IUCredentialView>, Markable {

    fun credentialsConfirmed()
    fun onContinueSubmit()
    fun validateWidgets(): Boolean
    fun trackWidgetWasInteractedEvent(fieldKey: String)
    fun init()
    fun addWidget(widgetContainer: ViewGroup, activityInteractor: ActivityInteractor)
    fun openAgreementLink()
    fun onNewsLetterAllowStateChanged(allowed: Boolean)
}
