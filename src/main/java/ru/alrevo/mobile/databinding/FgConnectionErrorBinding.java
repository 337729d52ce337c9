/*
 * Looks up the connection error layout's retry button and title once and keeps them in typed
 * fields. inflate builds the layout and hands its root to bind. bind creates the binding only if
 * both views are found and otherwise throws with the missing id's name. The root must be a
 * LinearLayout.
 */
package ru.alrevo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.alrevo.mobile.R;

/**
 * Binding for R.layout.fg_connection_error, the connection error dialog.
 */
public final class FgConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only caller, after both views were found.
   */
  private FgConnectionErrorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRetry,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgConnectionErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgConnectionErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout's own root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.fg_connection_error, parent, false);
    // attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FgConnectionErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup, so a missing btn_retry or title is reported by its own
      // name.
      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FgConnectionErrorBinding((LinearLayout) rootView, btnRetry, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
