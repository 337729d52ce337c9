/*
 * Holds typed references to the views of the registration credential layout, so a screen can reach
 * them without repeated lookups. Both inflate overloads inflate the layout and hand its root to
 * bind. bind resolves each required child by id in a fixed order and fails with a
 * NullPointerException that names the first one absent. The root must be a ScrollView, and it
 * backs both getRoot and the scrollView field, so those two always refer to the same object.
 */
package ru.alrevo.accountComponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.alrevo.accountComponent.R;

public final class FgRegCredentialBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout agreementContainer;

    @NonNull
    public final MaterialButton btnNext;

    @NonNull
    public final MaterialButton btnRiskWarning;

    @NonNull
    public final CheckBox chbAgreeEmail;

    @NonNull
    public final LinearLayout credentialWidgetContainer;

    /**
     * Taken from the root by a cast rather than a child lookup, so it is the same object getRoot
     * returns.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvAgreement;

    private FgRegCredentialBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout agreementContainer, @NonNull MaterialButton btnNext,
            @NonNull MaterialButton btnRiskWarning, @NonNull CheckBox chbAgreeEmail,
            @NonNull LinearLayout credentialWidgetContainer, @NonNull ScrollView scrollView,
            @NonNull TextView tvAgreement) {
        this.rootView = rootView;
        this.agreementContainer = agreementContainer;
        this.btnNext = btnNext;
        this.btnRiskWarning = btnRiskWarning;
        this.chbAgreeEmail = chbAgreeEmail;
        this.credentialWidgetContainer = credentialWidgetContainer;
        this.scrollView = scrollView;
        this.tvAgreement = tvAgreement;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FgRegCredentialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FgRegCredentialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment stays off here so inflate returns the layout root rather than the parent.
        // parent still shapes the root's layout params, and when attachToParent is true it must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.fg_reg_credential, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FgRegCredentialBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id so the error can name it.
        int id;
        missingId: {
            // If btn_next is absent, id still holds R.id.btn_next at the break, later ids such as
            // tvAgreement are never searched, and the message names btn_next.
            id = R.id.agreementContainer;
            LinearLayout agreementContainer = ViewBindings.findChildViewById(rootView, id);
            if (agreementContainer == null) {
                break missingId;
            }

            id = R.id.btn_next;
            MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btnRiskWarning;
            MaterialButton btnRiskWarning = ViewBindings.findChildViewById(rootView, id);
            if (btnRiskWarning == null) {
                break missingId;
            }

            id = R.id.chbAgreeEmail;
            CheckBox chbAgreeEmail = ViewBindings.findChildViewById(rootView, id);
            if (chbAgreeEmail == null) {
                break missingId;
            }

            id = R.id.credentialWidgetContainer;
            LinearLayout credentialWidgetContainer = ViewBindings.findChildViewById(rootView, id);
            if (credentialWidgetContainer == null) {
                break missingId;
            }

            // The root is the ScrollView itself, so it is cast rather than searched. A root of
            // another type throws ClassCastException here, but only after the five earlier
            // children were all found.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.tvAgreement;
            TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreement == null) {
                break missingId;
            }

            return new FgRegCredentialBinding((ScrollView) rootView, agreementContainer, btnNext,
                    btnRiskWarning, chbAgreeEmail, credentialWidgetContainer, scrollView,
                    tvAgreement);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
