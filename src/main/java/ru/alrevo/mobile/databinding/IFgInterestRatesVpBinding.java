/*
 * Looks up the interest-rates page's RecyclerView once and keeps it in a typed field. inflate
 * builds the layout and passes its root to bind. bind finds rv_percent_rates below that root and
 * otherwise throws with the id's resource name.
 */
package ru.alrevo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alrevo.mobile.R;

/**
 * Holds the views of R.layout.i_fg_interest_rates_vp. The root must be a FrameLayout holding the
 * list, or bind throws and no binding is made.
 */
public final class IFgInterestRatesVpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvPercentRates;

  /**
   * Private; only bind creates instances, so rvPercentRates is never null.
   */
  private IFgInterestRatesVpBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvPercentRates) {
    this.rootView = rootView;
    this.rvPercentRates = rvPercentRates;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IFgInterestRatesVpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IFgInterestRatesVpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout's root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.i_fg_interest_rates_vp, parent, false);
    // attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IFgInterestRatesVpBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_percent_rates;
      // Matches only views below rootView, not rootView itself.
      RecyclerView rvPercentRates = ViewBindings.findChildViewById(rootView, id);
      if (rvPercentRates == null) {
        break missingId;
      }

      return new IFgInterestRatesVpBinding((FrameLayout) rootView, rvPercentRates);
    }
    // getResourceName gives the full package:type/entry name of rv_percent_rates.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
