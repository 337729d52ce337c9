/*
 * Shows a full-screen, non-cancellable update prompt whose text and mode are passed in by
 * setDialogParams before the fragment is shown. onCreateView copies those values once into
 * UpdateViewModel, wires the buttons and then observes the view model's live data, so every screen
 * change flows from view model state into the views. The update button either hands off to the
 * view model's in-app download for an .apk link, gated by the SplashActivity storage permission,
 * or opens the link in a browser and ends the process. Skip, remind-later, retry and install
 * actions are forwarded to the view model or to SplashActivity.
 */
package ru.alrevo.mobile.content.a_splash.app_update

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import kotlin.system.exitProcess
import ru.alrevo.mobile.R
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.mobile.databinding.DialogFragmentUpdateBinding
import ru.alrevo.money_transaction_form.uicore.FullScreenDialogFragment

class UpdateDialogFragment : FullScreenDialogFragment() {

    /**
     * Defaults used when setDialogParams is never called: a non-forced dialog, and empty strings
     * that the observers replace with the default string resources.
     */
    private var isForceUpdateDialog = false
    private var updateUrl: String = ""
    private var updateButtonTitle: String = ""
    private var title: String = ""
    private var description: String = ""

    private val viewModel by viewModels<UpdateViewModel>()
    private lateinit var binding: DialogFragmentUpdateBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFragmentUpdateBinding.inflate(inflater, container, false)
        // Must run before setupObservers. postValue delivers on the main thread later, and
        // observers added afterwards still receive the latest value. A fragment restored by the
        // system keeps the values its surviving view model already holds.
        if (savedInstanceState == null) initDialog()
        setupViews()
        setupObservers()
        // Stops back presses and outside taps from closing the dialog, so it only goes away
        // through SplashActivity or the process exit.
        dialog?.setCancelable(false)
        return binding.root
    }

    /**
     * Must be called before onCreateView, because initDialog copies these fields into the view
     * model only once, there, when the fragment is first created.
     */
    fun setDialogParams(isForceUpdateDialog: Boolean, updateUrl: String, updateButtonTitle: String, title: String, description: String) {
        this.isForceUpdateDialog = isForceUpdateDialog
        this.updateUrl = updateUrl
        this.updateButtonTitle = updateButtonTitle
        this.title = title
        this.description = description
    }

    private fun initDialog() {
        viewModel.isForceUpdateDialog.postValue(isForceUpdateDialog)
        // Stored as a plain property rather than posted, so the click handler reads the URL
        // synchronously.
        viewModel.updateUrl = updateUrl
        viewModel.updateButtonTitle.postValue(updateButtonTitle)
        viewModel.title.postValue(title)
        viewModel.description.postValue(description)
    }

    private fun setupViews() {
        // The hard cast requires the fragment to be hosted by SplashActivity and throws otherwise;
        // the later listeners use safe casts instead.
        val splashActivity = activity as SplashActivity
        // A new controller is built on each view creation and dropped again in onDestroyView.
        val controller = DownloadController(requireContext())
        viewModel.activity = splashActivity
        viewModel.downloadController = controller
        binding.updateButton.setOnClickListener {
            // An .apk link is downloaded and installed in-app; any other link opens in a browser and the app exits
            if (viewModel.updateUrl.endsWith(".apk",true)) {
                // The block is registered before either branch runs, so it is already in place
                // when a permission request is made.
                splashActivity.setStoragePermissionGrantedBlock {
                    viewModel.invokeInAppUpdate()
                }
                if (splashActivity.checkStoragePermission()) {
                    splashActivity.requestStoragePermission()
                } else {
                    viewModel.invokeInAppUpdate()
                }
            } else {
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.updateUrl))
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    startActivity(browserIntent)
                } finally {
                    // Because this is a finally block, the tasks are finished and the process
                    // exits even when startActivity throws, for example when no activity can
                    // handle the intent.
                    activity?.finishAffinity()
                    exitProcess(0)
                }
            }
        }
        binding.remindMeLaterButton.setOnClickListener {
            (activity as? SplashActivity)?.passUpdateForOneDay()
        }
        binding.cancelButton.setOnClickListener {
            viewModel.onCancelButtonClicked()
            (activity as? SplashActivity)?.passUpdate()
        }
        binding.retryButton.setOnClickListener {
            viewModel.onRetryButtonClicked()
        }
        binding.installButton.setOnClickListener {
            viewModel.onInstallButtonClicked()
        }
    }

    override fun onDestroyView() {
        // The view model outlives this fragment across a recreation: it keeps no destroyed
        // activity; setupViews hands it the new one.
        viewModel.activity = null
        viewModel.downloadController = null
        super.onDestroyView()
    }

    private fun setupObservers() {
        // For a forced update both skip options are hidden, leaving only the update button.
        viewModel.isForceUpdateDialog.observe(viewLifecycleOwner) {
            binding.remindMeLaterButton.isVisible = it.not()
            binding.cancelButton.isVisible = it.not()
        }
        viewModel.updateButtonTitle.observe(viewLifecycleOwner) {
            // An empty title from the caller, such as the default "", falls back to the bundled
            // resource; any non-empty string is shown unchanged.
            binding.updateButton.text = if (it.isEmpty()) getString(R.string.app_update_update_button) else it
        }
        viewModel.title.observe(viewLifecycleOwner) {
            binding.title.text = if (it.isEmpty()) getString(R.string.app_update_title) else it
        }
        viewModel.description.observe(viewLifecycleOwner) {
            binding.description.text = if (it.isEmpty()) getString(R.string.app_update_description) else it
        }
        // Retry, downloading and completed layouts are driven only by view model flags, so their
        // visibility follows download state without this fragment tracking it.
        viewModel.isRetryButtonShow.observe(viewLifecycleOwner) {
            binding.retryButton.isVisible = it
        }
        viewModel.isDownloadingLayoutShows.observe(viewLifecycleOwner) {
            binding.downloadingLayout.isVisible = it
        }
        viewModel.isDownloadCompletedLayoutShows.observe(viewLifecycleOwner) {
            binding.downloadCompletedLayout.isVisible = it
        }
        viewModel.downloadingProgress.observe(viewLifecycleOwner) {
            binding.linearProgress.progress = it
            // The progress value fills the downloading string's format argument; for example 42
            // sets the bar to 42 and formats 42 into that string.
            binding.downloadingTitle.text = String.format(getString(R.string.app_update_downloading), it)
        }
    }
}
