/*
 * Holds typed references to the risk-warning layout's confirm button, close button and scroll
 * view, with a ConstraintLayout as the root. inflate creates the layout and defers to bind, which
 * checks the three children in order and throws a NullPointerException naming the first missing
 * one. Only when all three exist is the root cast and the binding built.
 */
package ru.alrevo.accountComponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.alrevo.accountComponent.R;

public final class FgRiskWarningBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnConfirm;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Found among the root's children by id, so it is a different object from the one getRoot
     * returns.
     */
    @NonNull
    public final ScrollView scrollView;

    private FgRiskWarningBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnConfirm, @NonNull ImageButton closeButton,
            @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.closeButton = closeButton;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FgRiskWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FgRiskWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left false so the returned view is the layout root. When attachToParent is
        // true, the root is added afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fg_risk_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FgRiskWarningBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id so the error can name it.
        int id;
        missingId: {
            id = R.id.btnConfirm;
            MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root cast comes only after every child was found, so a missing child is reported
            // before a root of the wrong type could raise ClassCastException.
            return new FgRiskWarningBinding((ConstraintLayout) rootView, btnConfirm, closeButton,
                    scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
