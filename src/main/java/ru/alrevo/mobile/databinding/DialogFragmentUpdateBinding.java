/*
 * Looks up the update dialog's views once and keeps them in typed fields, so callers don't search
 * the hierarchy again. inflate builds the layout and passes its root to bind. bind finds each
 * child by id and creates the binding only when all eleven are present; otherwise it throws,
 * naming the first missing id. Every instance therefore holds non-null views, and the root must be
 * a LinearLayout.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ru.alrevo.mobile.R;

/**
 * Binding for R.layout.dialog_fragment_update, the app update dialog.
 */
public final class DialogFragmentUpdateBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout downloadCompletedLayout;

  @NonNull
  public final LinearLayout downloadingLayout;

  @NonNull
  public final TextView downloadingTitle;

  @NonNull
  public final MaterialButton installButton;

  @NonNull
  public final LinearProgressIndicator linearProgress;

  @NonNull
  public final MaterialButton remindMeLaterButton;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton updateButton;

  /**
   * Private, so the only way in is bind, which has already checked every argument for null.
   */
  private DialogFragmentUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton,
      @NonNull TextView description,
      @NonNull LinearLayout downloadCompletedLayout,
      @NonNull LinearLayout downloadingLayout,
      @NonNull TextView downloadingTitle,
      @NonNull MaterialButton installButton,
      @NonNull LinearProgressIndicator linearProgress,
      @NonNull MaterialButton remindMeLaterButton,
      @NonNull MaterialButton retryButton,
      @NonNull TextView title,
      @NonNull MaterialButton updateButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.description = description;
    this.downloadCompletedLayout = downloadCompletedLayout;
    this.downloadingLayout = downloadingLayout;
    this.downloadingTitle = downloadingTitle;
    this.installButton = installButton;
    this.linearProgress = linearProgress;
    this.remindMeLaterButton = remindMeLaterButton;
    this.retryButton = retryButton;
    this.title = title;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to resolve against and are dropped.
   */
  @NonNull
  public static DialogFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the call returns the layout's root rather than
    // parent, and bind receives that root.
    View root = inflater.inflate(R.layout.dialog_fragment_update, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentUpdateBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the error
    // report.
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById looks only below rootView, never at rootView itself.
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      // The check order decides which id is reported when several are missing: cancel_button
      // first, update_button last.
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.download_completed_layout;
      LinearLayout downloadCompletedLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadCompletedLayout == null) {
        break missingId;
      }

      id = R.id.downloading_layout;
      LinearLayout downloadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadingLayout == null) {
        break missingId;
      }

      id = R.id.downloading_title;
      TextView downloadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadingTitle == null) {
        break missingId;
      }

      id = R.id.install_button;
      MaterialButton installButton = ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.linear_progress;
      LinearProgressIndicator linearProgress = ViewBindings.findChildViewById(rootView, id);
      if (linearProgress == null) {
        break missingId;
      }

      id = R.id.remind_me_later_button;
      MaterialButton remindMeLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (remindMeLaterButton == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update_button;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogFragmentUpdateBinding((LinearLayout) rootView, cancelButton, description, downloadCompletedLayout, downloadingLayout, downloadingTitle, installButton, linearProgress, remindMeLaterButton, retryButton, title, updateButton);
    }
    // getResourceName returns the full package:type/entry name, for example the name of
    // cancel_button when the first check fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Any view missing from the layout surfaces here at bind time, before the dialog can use it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
