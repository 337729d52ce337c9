/*
 * Shows a connection error dialog whose owner supplies retryClickBlock. onCreateView inflates the
 * binding, wires the retry button and blocks cancelling. onStart then widens the dialog window to
 * full width after super.onStart. Each lifecycle override brackets its super call with APMS
 * fragment begin/end hooks.
 */
package ru.alrevo.mobile.content.a_splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.huawei.agconnect.apms.instrument.FragmentInstrumentation

import ru.alrevo.common.SingleClickListener
import ru.alrevo.mobile.R
import ru.alrevo.mobile.databinding.FgConnectionErrorBinding

/**
 * Non-cancelable connection error dialog. The retry button runs [retryClickBlock],
 * switches the title to the reconnecting text and hides itself.
 */
class ConnectionErrorDialogFragment : DialogFragment() {

    private lateinit var binding: FgConnectionErrorBinding
    /**
     * This is a plain var, so it is not kept if the fragment is recreated, and it falls back to
     * this no-op. A tap then only changes the title and hides the button.
     */
    var retryClickBlock: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        FragmentInstrumentation.onCreateViewFragmentBegin(
            javaClass.name,
            "ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment"
        )

        // binding is lateinit, so setupViews must come after this line.
        binding = FgConnectionErrorBinding.inflate(inflater, container, false)
        setupViews()
        // Back presses and outside taps no longer dismiss the dialog; only code can close it.
        setCancelable(false)
        return binding.root.apply {
            FragmentInstrumentation.onCreateViewFragmentEnd(
                this@ConnectionErrorDialogFragment.javaClass.name,
                "ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment"
            )
        }
    }

    override fun onStart() {

        FragmentInstrumentation.onStartFragmentBegin(
            javaClass.name,
            "ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment"
        )

        super.onStart()
        // Full width and content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        FragmentInstrumentation.onStartFragmentEnd(
            javaClass.name,
            "ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment"
        )
    }

    private fun setupViews() {
        binding.btnRetry.setOnClickListener(
            SingleClickListener {
                // The block runs before the UI changes. Once the button is hidden, this dialog
                // instance offers no second retry.
                retryClickBlock()
                binding.title.text = getString(R.string.reconnecting)
                binding.btnRetry.visibility = View.GONE
            }
        )
    }

    override fun onResume() {

        FragmentInstrumentation.onResumeFragmentBegin(
            javaClass.name,
            "ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment"
        )

        super.onResume()

        FragmentInstrumentation.onResumeFragmentEnd(
            javaClass.name,
            "ru.alrevo.mobile.content.a_splash.ConnectionErrorDialogFragment"
        )
    }
}
