/*
 * Looks up the onboarding screen's close button, pager and story progress container once and keeps
 * them in typed fields. inflate builds the layout and passes its root to bind. bind checks the
 * views in the order close_button, pager, story_progress_container and reports the first one
 * missing by its resource name.
 */
package ru.alrevo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ru.alrevo.mobile.R;

/**
 * Holds the views of R.layout.fragment_onboarding. The root must be a FrameLayout and all three
 * listed views must be present, or bind throws and no binding is made.
 */
public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout storyProgressContainer;

  /**
   * Private; reached only through bind, after every view was found non-null.
   */
  private FragmentOnboardingBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton, @NonNull ViewPager2 pager, @NonNull LinearLayout storyProgressContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.pager = pager;
    this.storyProgressContainer = storyProgressContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to resolve against and are dropped.
   */
  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind gets the layout's root rather than parent.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      // findChildViewById searches only below rootView, so an id on the root itself doesn't count.
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.story_progress_container;
      LinearLayout storyProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (storyProgressContainer == null) {
        break missingId;
      }

      // A root other than FrameLayout fails here with ClassCastException.
      return new FragmentOnboardingBinding((FrameLayout) rootView, closeButton, pager, storyProgressContainer);
    }
    // getResourceName gives the full package:type/entry name for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
