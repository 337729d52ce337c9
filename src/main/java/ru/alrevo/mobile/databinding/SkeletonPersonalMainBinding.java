/*
 * Binds the ten skeleton_patch views of the skeleton_personal_main layout. inflate places these
 * views directly inside a caller-supplied parent rather than under a root of their own. Because of
 * that, the parent itself becomes the binding's root: inflate adds the layout's children to it and
 * then calls bind on the parent. bind looks up each patch in a fixed order and builds the holder
 * only when all are present; otherwise it throws with the first missing id.
 */
package ru.alrevo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import ru.alrevo.mobile.R;

public final class SkeletonPersonalMainBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given. After inflate this is the caller's parent, so getRoot
   * returns a view the binding did not create, and that view may contain children besides the
   * patches.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View skeletonPatch1;

  @NonNull
  public final View skeletonPatch10;

  @NonNull
  public final View skeletonPatch11;

  @NonNull
  public final View skeletonPatch2;

  @NonNull
  public final View skeletonPatch4;

  @NonNull
  public final View skeletonPatch5;

  @NonNull
  public final View skeletonPatch6;

  @NonNull
  public final View skeletonPatch7;

  @NonNull
  public final View skeletonPatch8;

  @NonNull
  public final View skeletonPatch9;

  /**
   * Private, so instances only come from bind after every lookup has succeeded.
   */
  private SkeletonPersonalMainBinding(@NonNull View rootView, @NonNull View skeletonPatch1,
      @NonNull View skeletonPatch10, @NonNull View skeletonPatch11, @NonNull View skeletonPatch2,
      @NonNull View skeletonPatch4, @NonNull View skeletonPatch5, @NonNull View skeletonPatch6,
      @NonNull View skeletonPatch7, @NonNull View skeletonPatch8, @NonNull View skeletonPatch9) {
    this.rootView = rootView;
    this.skeletonPatch1 = skeletonPatch1;
    this.skeletonPatch10 = skeletonPatch10;
    this.skeletonPatch11 = skeletonPatch11;
    this.skeletonPatch2 = skeletonPatch2;
    this.skeletonPatch4 = skeletonPatch4;
    this.skeletonPatch5 = skeletonPatch5;
    this.skeletonPatch6 = skeletonPatch6;
    this.skeletonPatch7 = skeletonPatch7;
    this.skeletonPatch8 = skeletonPatch8;
    this.skeletonPatch9 = skeletonPatch9;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SkeletonPersonalMainBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the inflated children have nowhere else to go; a null parent
    // fails at once with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated content to
    // parent, so after this call the patches are descendants of parent.
    inflater.inflate(R.layout.skeleton_personal_main, parent);
    // Binding against parent works because the lookups search its descendants, which now include
    // the newly added patches.
    return bind(parent);
  }

  @NonNull
  public static SkeletonPersonalMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in the order 1, 10, 11, 2, 4, 5, 6, 7, 8, 9, and the first missing one ends the
    // block. For example, if both skeleton_patch_2 and skeleton_patch_10 are absent,
    // skeleton_patch_10 is the one reported.
    missingId: {
      id = R.id.skeleton_patch_1;
      View skeletonPatch1 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch1 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_10;
      View skeletonPatch10 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch10 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_11;
      View skeletonPatch11 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch11 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_2;
      View skeletonPatch2 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch2 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_4;
      View skeletonPatch4 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch4 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_5;
      View skeletonPatch5 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch5 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_6;
      View skeletonPatch6 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch6 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_7;
      View skeletonPatch7 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch7 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_8;
      View skeletonPatch8 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch8 == null) {
        break missingId;
      }

      id = R.id.skeleton_patch_9;
      View skeletonPatch9 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonPatch9 == null) {
        break missingId;
      }

      return new SkeletonPersonalMainBinding(rootView, skeletonPatch1, skeletonPatch10,
          skeletonPatch11, skeletonPatch2, skeletonPatch4, skeletonPatch5, skeletonPatch6,
          skeletonPatch7, skeletonPatch8, skeletonPatch9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
