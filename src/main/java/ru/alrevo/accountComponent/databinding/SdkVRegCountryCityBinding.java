/*
 * Binds the country spinner and extension container of a layout that is inflated straight into a
 * caller-supplied parent. Because the inflated content is attached to that parent, the binding's
 * root is the parent itself. bind searches it for the two required ids and fails with a
 * NullPointerException naming the first one missing.
 */
package ru.alrevo.accountComponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import ru.alrevo.accountComponent.R;

public final class SdkVRegCountryCityBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout ccExtendContainer;

    @NonNull
    public final AppCompatSpinner spCountry;

    private SdkVRegCountryCityBinding(@NonNull View rootView,
            @NonNull LinearLayout ccExtendContainer, @NonNull AppCompatSpinner spCountry) {
        this.rootView = rootView;
        this.ccExtendContainer = ccExtendContainer;
        this.spCountry = spCountry;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SdkVRegCountryCityBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches to parent, so nothing is added by hand, and binding
        // then runs against parent rather than the inflated view.
        inflater.inflate(R.layout.sdk_v_reg_country_city, parent);
        return bind(parent);
    }

    @NonNull
    public static SdkVRegCountryCityBinding bind(@NonNull View rootView) {
        // On the first missing child view, break out with its id so the error can name it.
        int id;
        missingId: {
            id = R.id.ccExtendContainer;
            LinearLayout ccExtendContainer = ViewBindings.findChildViewById(rootView, id);
            if (ccExtendContainer == null) {
                break missingId;
            }

            id = R.id.spCountry;
            AppCompatSpinner spCountry = ViewBindings.findChildViewById(rootView, id);
            if (spCountry == null) {
                break missingId;
            }

            // rootView is stored uncast, so any View containing both children is accepted as the
            // root.
            return new SdkVRegCountryCityBinding(rootView, ccExtendContainer, spCountry);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
