/*
 * Shows a consent checkbox for registration, and an icon that opens a dialog listing privacy PDF
 * documents; picking one opens its download URL in a browser. The checkbox state is the widget's
 * validity. initWidget starts it unchecked and invalid, and each toggle updates isWidgetValid and
 * notifies the validity and interaction listeners. getData reports that state under
 * "isClientAgreed", and validation only blocks progress when isCheckRequired is set.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.agreement

import android.content.DialogInterface
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.accountComponent.databinding.SdkVRegAgreementBinding
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.adapters.BaseListAdapter
import ru.alrevo.common.injection.components.openInBrowser
import ru.alrevo.common.injection.components_sdk.localeIsRu
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.injection.views.stringFrom
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocumentFactory
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.adapter.PrivacyDialogAdapter
import android.view.View

class AgreementWidget(
    parent: ViewGroup,
    private val actInteractor: ActivityInteractor?,
    private val isCheckRequired: Boolean = false
) :
    AbstractCredentialWidget(parent) {

    private val binding: SdkVRegAgreementBinding = SdkVRegAgreementBinding.bind(parent)
    private val isRuLocale: Boolean = localeIsRu(appConfig)
    private val pdfDocument: PdfDocument by lazy { pdfDocumentInitializer() }

    override fun initComponent() {
        ComponentHolder.accountComponent.inject(this)
    }

    override fun initWidget() {
        initCheckedTextView()
        binding.imgPersonalData.setOnClickListener {
            openPdfListDialog()
            interactionListener?.invoke()
        }
    }

    private fun openPdfListDialog() {
        val builder = AlertDialog.Builder(context, R.style.Theme_Captcha_Dialog)
        val adapter = getAdapter(isRuLocale)
        // The list comes from PdfDocumentFactory for the app locale, and a tap maps the clicked
        // index back to its PdfDocument to get the URL.
        builder.setAdapter(adapter) { _: DialogInterface?, i: Int ->
            openWebView((adapter.getItem(i) as PdfDocument).downloadUrl)
        }
        builder.show()
    }

    private fun initCheckedTextView() {
        binding.checkedAgreementContainer.show(true)
        // Validity starts false and the checkbox is set to match, so a freshly initialised widget
        // never reports agreement until the user checks the box.
        this.isWidgetValid = false
        binding.chbAgreement.isChecked = this.isWidgetValid
        binding.chbAgreement.setOnCheckedChangeListener { _, isChecked ->
            checkFirstWidgetInteraction("isClientAgreed")
            this.isWidgetValid = isChecked
            if (isChecked) {
                // Only checking clears the error; unchecking makes the widget invalid without
                // showing an error until validateAndMarkIfIsInvalid runs.
                binding.chbAgreement.error = null
            }
            listener?.onValidStateChanged(this.isWidgetValid)
            interactionListener?.invoke()
        }
    }

    override val textFieldPreferenceKey: String? = null

    override fun restore() {
        // NOP
    }

    override fun validateAndMarkIfIsInvalid(): Boolean {
        // When isCheckRequired is false the widget never blocks submission, even if unchecked, and
        // getData still reports the real state.
        if (!isCheckRequired) {
            return true
        }
        if (!this.isWidgetValid) {
            // Marking the error does not change validity; the result is the current checkbox
            // state.
            binding.chbAgreement.error = stringFrom(
                binding.chbAgreement, R.string.additional_field_field_must_be_checked
            )
        }
        return this.isWidgetValid
    }

    override fun isValid(): Boolean {
        return this.isWidgetValid
    }

    override fun getData(): Map<String, Any> {
        // The same key is overwritten on each call, so the map always carries the latest checkbox
        // state.
        this.widgetValues["isClientAgreed"] = this.isWidgetValid
        return this.widgetValues
    }

    private fun getAdapter(isRuLocale: Boolean): BaseListAdapter<View, PdfDocument> {
        val adapter = PrivacyDialogAdapter()
        adapter.setItemList(PdfDocumentFactory.getPrivacy(this.context, this.appConfig.localeApp))
        return adapter
    }

    private fun openWebView(url: String) {
        // With no live activity the link is dropped silently, because openInBrowser needs an
        // activity context.
        val activity = actInteractor?.activityContext?.get() ?: return
        openInBrowser(activity, url, openWebViewCallback(activity))
    }
}
