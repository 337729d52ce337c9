/*
 * View contract for the credential step: context, resume hook and continue-button enabling.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.content.Context

import ru.alrevo.common.mvpir.IAuthView

internal interface IUCredentialView : IAuthView {

    fun onResumeView()
    override fun getContext(): Context
    fun enableProceedRegistrationButton(enable: Boolean)
}
