/*
 * Binds the views of the fg_about_company layout to typed fields so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate overloads,
 * which both end in bind, or passes an already inflated tree straight to bind. bind finds every
 * required child by id in a fixed order. It then either builds a holder of all fourteen views plus
 * the LinearLayout root, or throws naming the first id it could not find. Instances hold nothing
 * but these final references.
 */
package ru.alrevo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import ru.alrevo.mobile.R;

public final class FgAboutCompanyBinding implements ViewBinding {
  /**
   * The root is typed LinearLayout because bind casts the inflated tree to it, and getRoot returns
   * it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutCompanyAwardsAmountTv;

  @NonNull
  public final TextView aboutCompanyAwardsTv;

  @NonNull
  public final TextView aboutCompanyClientsTv;

  @NonNull
  public final TextView aboutCompanyEstablishTv;

  @NonNull
  public final TextView aboutCompanyGlobalTv;

  @NonNull
  public final TextView aboutCompanyGoalTv;

  @NonNull
  public final ImageView aboutCompanyImg;

  @NonNull
  public final ImageView aboutCompanyMoneySaverImg;

  @NonNull
  public final ImageView aboutCompanyPeaceImg;

  @NonNull
  public final ImageView aboutCompanyPersonsImg;

  @NonNull
  public final TextView aboutCompanyRegulatedTv;

  @NonNull
  public final NestedScrollView aboutCompanySv;

  @NonNull
  public final TextView aboutCompanyTv;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance comes from bind, which calls it only after all lookups have
   * succeeded; that is what lets every field be non-null.
   */
  private FgAboutCompanyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aboutCompanyAwardsAmountTv, @NonNull TextView aboutCompanyAwardsTv,
      @NonNull TextView aboutCompanyClientsTv, @NonNull TextView aboutCompanyEstablishTv,
      @NonNull TextView aboutCompanyGlobalTv, @NonNull TextView aboutCompanyGoalTv,
      @NonNull ImageView aboutCompanyImg, @NonNull ImageView aboutCompanyMoneySaverImg,
      @NonNull ImageView aboutCompanyPeaceImg, @NonNull ImageView aboutCompanyPersonsImg,
      @NonNull TextView aboutCompanyRegulatedTv, @NonNull NestedScrollView aboutCompanySv,
      @NonNull TextView aboutCompanyTv, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.aboutCompanyAwardsAmountTv = aboutCompanyAwardsAmountTv;
    this.aboutCompanyAwardsTv = aboutCompanyAwardsTv;
    this.aboutCompanyClientsTv = aboutCompanyClientsTv;
    this.aboutCompanyEstablishTv = aboutCompanyEstablishTv;
    this.aboutCompanyGlobalTv = aboutCompanyGlobalTv;
    this.aboutCompanyGoalTv = aboutCompanyGoalTv;
    this.aboutCompanyImg = aboutCompanyImg;
    this.aboutCompanyMoneySaverImg = aboutCompanyMoneySaverImg;
    this.aboutCompanyPeaceImg = aboutCompanyPeaceImg;
    this.aboutCompanyPersonsImg = aboutCompanyPersonsImg;
    this.aboutCompanyRegulatedTv = aboutCompanyRegulatedTv;
    this.aboutCompanySv = aboutCompanySv;
    this.aboutCompanyTv = aboutCompanyTv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FgAboutCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container and the view is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FgAboutCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while asking the inflater not to attach lets the root's layout parameters
    // be built for that parent; attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.fg_about_company, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run in the inflated root, not in the parent, so other children already in the parent
    // are never matched.
    return bind(root);
  }

  @NonNull
  public static FgAboutCompanyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw with id still set to the missing view. Lookups stop at the first missing view,
    // so only one id is ever reported.
    missingId: {
      id = R.id.about_company_awards_amount_tv;
      TextView aboutCompanyAwardsAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyAwardsAmountTv == null) {
        break missingId;
      }

      id = R.id.about_company_awards_tv;
      TextView aboutCompanyAwardsTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyAwardsTv == null) {
        break missingId;
      }

      id = R.id.about_company_clients_tv;
      TextView aboutCompanyClientsTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyClientsTv == null) {
        break missingId;
      }

      id = R.id.about_company_establish_tv;
      TextView aboutCompanyEstablishTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyEstablishTv == null) {
        break missingId;
      }

      id = R.id.about_company_global_tv;
      TextView aboutCompanyGlobalTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyGlobalTv == null) {
        break missingId;
      }

      id = R.id.about_company_goal_tv;
      TextView aboutCompanyGoalTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyGoalTv == null) {
        break missingId;
      }

      id = R.id.about_company_img;
      ImageView aboutCompanyImg = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyImg == null) {
        break missingId;
      }

      id = R.id.about_company_money_saver_img;
      ImageView aboutCompanyMoneySaverImg = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyMoneySaverImg == null) {
        break missingId;
      }

      id = R.id.about_company_peace_img;
      ImageView aboutCompanyPeaceImg = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyPeaceImg == null) {
        break missingId;
      }

      id = R.id.about_company_persons_img;
      ImageView aboutCompanyPersonsImg = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyPersonsImg == null) {
        break missingId;
      }

      id = R.id.about_company_regulated_tv;
      TextView aboutCompanyRegulatedTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyRegulatedTv == null) {
        break missingId;
      }

      id = R.id.about_company_sv;
      NestedScrollView aboutCompanySv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanySv == null) {
        break missingId;
      }

      id = R.id.about_company_tv;
      TextView aboutCompanyTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutCompanyTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a tree with any other root would
      // fail here with a ClassCastException even when all children were found.
      return new FgAboutCompanyBinding((LinearLayout) rootView, aboutCompanyAwardsAmountTv,
          aboutCompanyAwardsTv, aboutCompanyClientsTv, aboutCompanyEstablishTv, aboutCompanyGlobalTv,
          aboutCompanyGoalTv, aboutCompanyImg, aboutCompanyMoneySaverImg, aboutCompanyPeaceImg,
          aboutCompanyPersonsImg, aboutCompanyRegulatedTv, aboutCompanySv, aboutCompanyTv, toolbar);
    }
    // Example: if about_company_img is absent but the six views checked before it were found, id
    // holds R.id.about_company_img. The message then ends in its full resource name, of the form
    // package:id/about_company_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
