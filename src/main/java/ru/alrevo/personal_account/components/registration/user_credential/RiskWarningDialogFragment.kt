/*
 * Inflates the risk warning layout through view binding and returns it unattached, for the
 * framework to add. Both buttons only dismiss, and nothing is reported back to the caller, so
 * closing and confirming end the same way.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ru.alrevo.accountComponent.databinding.FgRiskWarningBinding

/**
 * The risk warning; the close button and the confirm button both close it.
 */
class RiskWarningDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FgRiskWarningBinding.inflate(inflater, container, false)
        binding.closeButton.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener { dismiss() }
        return binding.root
    }
}
