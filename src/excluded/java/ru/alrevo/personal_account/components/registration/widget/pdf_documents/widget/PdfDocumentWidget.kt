/*
 * Android view half of the document list. It binds the layout and forwards selector taps to the
 * presenter and to the interaction callback. It then renders whatever state the presenter pushes
 * back. Showing or hiding the list runs a delayed transition on the list's parent. Rotating the
 * selector animates the arrow and, when expanding, scrolls the outer ScrollView down later. The
 * recycler's adapter is created on the first document update and reused after that.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager

import kotlinx.android.extensions.LayoutContainer

import ru.alrevo.accountComponent.databinding.SdkVRegDocsBinding
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.utils.post
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfListAdapter

internal class PdfDocumentWidget(
    private val mainView: ViewGroup,
    private val scroll : ScrollView,
    private val presenter: IPdfDocumentPresenter,
    private val interactionListener: () -> Unit
) : PdfDocumentView, LayoutContainer {

    override fun getContainerView(): View = mainView

    override fun getContext(): Context = mainView.context

    private val binding = SdkVRegDocsBinding.bind(mainView)

    init {
        // Each tap asks the presenter to toggle and then tells the host that the user interacted.
        binding.selectorContainer.setOnClickListener {
            presenter.onSelectorClicked()
            interactionListener()
        }
        scroll.isSmoothScrollingEnabled = true
    }

    override fun showDocuments(show: Boolean) {
        (binding.rvRegDocs.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        binding.rvRegDocs.show(show)
    }

    override fun rotateSelector(expand: Boolean) {
        // Expanded turns the arrow to 180 degrees; collapsed turns it to 360, which looks the same
        // as 0.
        binding.btnSelector
            .animate()
            .rotation(if (expand) 180f else 360f)

        if (expand)
            // Posted with a 250 delay so the scroll happens after the list is shown, scrolling to
            // the ScrollView's bottom coordinate.
            post(250) { scroll.smoothScrollTo(0,scroll.bottom) }

    }

    override fun updateDocumentList(documents: List<PdfDocument>) {
        // Sets up the adapter only once; later calls just replace its items.
        if (binding.rvRegDocs.adapter == null) {
            binding.rvRegDocs.layoutManager = LinearLayoutManager(context)
            binding.rvRegDocs.adapter = PdfListAdapter(object : OnItemClickListener<PdfDocument> {
                override fun onItemClick(data: PdfDocument, viewType: Int) {
                    presenter.onDocumentClicked(data)
                }
            })
        }
        // The cast holds because the only adapter this class sets is a PdfListAdapter.
        val adapter = binding.rvRegDocs.adapter as PdfListAdapter
        adapter.setItemList(documents)
        // Redraws the whole list, because the item list is replaced outright.
        adapter.notifyDataSetChanged()
    }

}
