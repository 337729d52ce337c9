/*
 * Keeps the open or closed state of a document list and drives its view. On attach it builds the
 * document list for the app's locale from the view's context, restores the selector rotation and
 * list visibility, then hands over the documents. Selector clicks flip the state and push it back
 * to the view, and a document click opens its download URL in a browser.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget

import android.widget.Toast

import ru.alrevo.AppConfig
import ru.alrevo.common.injection.components.openInBrowser
import ru.alrevo.common.mvpir.BasePresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocumentFactory

class PdfDocumentPresenter(private val appConfig: AppConfig) :
    BasePresenter<PdfDocumentView>(), IPdfDocumentPresenter {

    /**
     * Starts collapsed. It lives in the presenter, so a re-attached view gets the same selector
     * rotation and list visibility back.
     */
    private var widgetIsExpand: Boolean = false

    override fun didAttachView() {
        super.didAttachView()
        // Uses view!! here, so attach needs a view to be set; the later calls use safe calls.
        val context = view!!.context
        val documents = PdfDocumentFactory.getPdfDocuments(context, appConfig.localeApp)
        view?.rotateSelector(widgetIsExpand)
        view?.showDocuments(widgetIsExpand)
        view?.updateDocumentList(documents)
    }

    override fun onSelectorClicked() {
        // Flips the state first, so both view calls get the new value.
        widgetIsExpand = !widgetIsExpand
        view?.showDocuments(widgetIsExpand)
        view?.rotateSelector(widgetIsExpand)
    }

    /**
     * Does nothing without a view or context; an open error is shown as a short toast of its
     * toString.
     */
    override fun onDocumentClicked(document: PdfDocument) {
        view
            ?.context
            ?.let { context ->
                context.openInBrowser(document.downloadUrl) { error ->
                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show()
                }
            }
    }

}
