/*
 * The login screen's view. It takes its presenter from the account component before the views are
 * bound, wires the text watchers and buttons to it, and then attaches itself with the flow's
 * shared params. The presenter drives the screen back through ILoginPassView: the field texts, the
 * login button state, the forgot-password visibility, and a dialog that can open a link.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView

/**
 * The login screen: login, password, log in, forgot password and registration.
 */
class LoginPassController : BaseAccountConductorView(), ILoginPassView {

    /**
     * Set in initComponent, which the base class runs before onViewBound, so it exists before any
     * listener below can fire.
     */
    private lateinit var presenter: ILoginPassPresenter
    private lateinit var etLogin: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var btnForgotPassword: View

    override fun getLayoutId(): Int = R.layout.v_login_pass

    override fun initComponent() {
        presenter = ComponentHolder.accountComponent.loginPassPresenter()
    }

    override fun onViewBound(view: ViewGroup) {
        setTitle(R.string.auth_module_login)
        etLogin = view.findViewById(R.id.etLogin)
        etPassword = view.findViewById(R.id.etPassword)
        btnLogin = view.findViewById(R.id.btnLogin)
        btnForgotPassword = view.findViewById(R.id.btnForgotPassword)
        // A null editable becomes "", so the presenter always receives a string.
        etLogin.doAfterTextChanged { presenter.onLoginTextChanged(it?.toString().orEmpty()) }
        etPassword.doAfterTextChanged { presenter.onPasswordTextChanged(it?.toString().orEmpty()) }
        btnLogin.setOnClickListener { presenter.login() }
        btnForgotPassword.setOnClickListener { presenter.forgotPassword() }
        view.findViewById<View>(R.id.btnRegistration).setOnClickListener { presenter.registration() }
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        // This is the router's shared map, so values the presenter reads or writes belong to the
        // whole flow.
        presenter.attachView(this, getParams())
        return presenter
    }

    override fun setLoginText(text: String) {
        // Only text that differs is set, because setText fires doAfterTextChanged and would call
        // the presenter again when it echoes the text back.
        if (etLogin.text.toString() != text) etLogin.setText(text)
    }

    override fun setPasswordText(text: String) {
        if (etPassword.text.toString() != text) etPassword.setText(text)
    }

    override fun enableLoginButton(enable: Boolean) {
        btnLogin.enable(enable)
    }

    override fun setForgotPasswordVisibility(visible: Boolean) {
        btnForgotPassword.isVisible = visible
    }

    override fun showDialogWithWebLink(text: String, url: String) {
        // Without an activity no dialog is shown. With an empty url the open button only closes
        // the dialog.
        AlertDialog.Builder(activity ?: return)
            .setMessage(text)
            .setPositiveButton(R.string.auth_module_open_link) { _, _ ->
                if (url.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
