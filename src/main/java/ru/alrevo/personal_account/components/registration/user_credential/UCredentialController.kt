/*
 * Screen controller for the registration credential step. Dependencies are injected when the
 * object is built. onViewBound then finds the widget container, buttons, consent checkbox and
 * agreement text, and wires their taps to the presenter. initPresenter attaches the presenter, has
 * it add the credential widget to that container and builds the clickable agreement text, so it
 * relies on onViewBound having run. On resume the presenter's init is posted later. Destroying the
 * view releases the shared date formatters.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.utils.releaseDateFormatters
import ru.alrevo.common.utils.postUI
import ru.alrevo.mobile.arch.components.activity.BaseActivity
import ru.alrevo.personal_account.common.BackNavigable
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.uicore.setCyan
import ru.alrevo.uicore.setWhite

internal class UCredentialController : BaseAccountConductorView(), IUCredentialView, LayoutContainer, BackNavigable {

    init {
        // Injection runs in init, so presenter is set before any lifecycle callback reads it.
        ComponentHolder.accountComponent.inject(this)
    }

    @Inject
    lateinit var presenter: IUCredentialPresenter

    private lateinit var btnProceedRegistration: MaterialButton
    private lateinit var btnRiskWarning: MaterialButton
    private lateinit var chbAgreeEmail: CheckBox
    private lateinit var tvAgreement: TextView
    private lateinit var credentialWidgetContainer: ViewGroup

    override fun getLayoutId(): Int = R.layout.fg_reg_credential

    override val containerView: View
        get() = mainView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        Log.d(this, "onCreateView")
        return super.onCreateView(inflater, container, savedViewState)
    }

    override fun onViewBound(view: ViewGroup) {
        Log.e(this, "onViewBound")
        setTitle(R.string.auth_module_authorization)

        credentialWidgetContainer = view.findViewById(R.id.credentialWidgetContainer)
        btnProceedRegistration = view.findViewById<MaterialButton>(R.id.btn_next)
            .apply {
                setOnClickListener { presenter.onContinueSubmit() }
            }
        btnRiskWarning = view.findViewById<MaterialButton>(R.id.btnRiskWarning).apply {
            setOnClickListener {
                // The dialog needs a supportFragmentManager, so it is shown only when the host
                // activity is a BaseActivity; otherwise the tap does nothing.
                val activity = activity
                if (activity is BaseActivity) {
                    RiskWarningDialogFragment().show(activity.supportFragmentManager, null)
                }
            }
        }
        tvAgreement = view.findViewById(R.id.tvAgreement)
        chbAgreeEmail = view.findViewById<CheckBox>(R.id.chbAgreeEmail).apply {
            setOnCheckedChangeListener { _, isChecked ->
                presenter.onNewsLetterAllowStateChanged(isChecked)
                // Newsletter consent goes to the presenter on every change, but the interaction
                // event is tracked only on the first change.
                if (!agreedToContactWasInteracted) {
                    presenter.trackWidgetWasInteractedEvent("agree_to_contact")
                    agreedToContactWasInteracted = true
                }
            }
        }
    }

    /**
     * The flag lives on the controller and is never reset, so the event is tracked at most once
     * per controller, even if the view is bound again.
     */
    private var agreedToContactWasInteracted: Boolean = false

    private fun initAgreement() {

        // The result is white agreement text, a space, and then a cyan clickable placeholder that
        // opens the agreement link.
        val agreementText = SpannableString(getString(R.string.auth_module_registration_final_agreement))
        agreementText.setWhite()

        val agreementLinkText =
            SpannableString(getString(R.string.auth_module_registration_final_agreement_placeholder))
        agreementLinkText.setCyan()

        val clickAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                presenter.openAgreementLink()
            }

            override fun updateDrawState(ds: TextPaint) {
                // override updateDrawState so it does not have an underline
                ds.color = Color.CYAN
                ds.isUnderlineText = false
            }
        }
        // The span covers the whole placeholder, so a tap anywhere on it calls openAgreementLink.
        agreementLinkText.setSpan(clickAgreement, 0, agreementLinkText.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        tvAgreement.apply {
            highlightColor = Color.TRANSPARENT //убираем эффект клика
            // Appends to whatever text the TextView already holds.
            append(agreementText)
            append(" ")
            append(agreementLinkText)

            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun initComponent() {
        Log.e(this, "initComponent")
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        Log.e(this, "initPresenter")
        // Attach comes first so the presenter has its view. credentialWidgetContainer is lateinit
        // and throws if it is read before onViewBound has set it.
        presenter.attachView(this, getParams())
        presenter.addWidget(credentialWidgetContainer, getActInteractor())
        initAgreement()
        return presenter
    }

    override fun enableProceedRegistrationButton(enable: Boolean) {
        Log.e(this, "enableProceedRegistrationButton $enable")
        btnProceedRegistration.enable(enable)
    }

    override fun getContext(): Context = mainView.context

    override fun onResumeView() {
        // Posted with a 300 delay instead of running inside the resume callback.
        postUI(300) { presenter.init() }
    }

    override fun onDestroyView(view: View) {
        Log.e(this, "detachView")
        // Releases the shared date formatters before the base teardown runs.
        releaseDateFormatters()
        super.onDestroyView(view)
    }

}
