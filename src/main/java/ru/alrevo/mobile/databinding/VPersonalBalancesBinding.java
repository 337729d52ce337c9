/*
 * Binds the button, balance container and two text views of the v_personal_balances layout, which
 * inflate adds straight into a caller-supplied parent. The parent therefore acts as the binding's
 * root. bind either returns a holder for all four views or throws naming the first one it could
 * not find.
 */
package ru.alrevo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import ru.alrevo.mobile.R;

public final class VPersonalBalancesBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, not a view created for this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final LinearLayout llBalance;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvTitle;

  private VPersonalBalancesBinding(@NonNull View rootView, @NonNull Button btnAction,
      @NonNull LinearLayout llBalance, @NonNull TextView tvBalance, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.llBalance = llBalance;
    this.tvBalance = tvBalance;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VPersonalBalancesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent", because the inflated content is attached to this
    // parent and later looked up inside it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.v_personal_balances, parent);
    return bind(parent);
  }

  @NonNull
  public static VPersonalBalancesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Views are checked in the order btn_action, ll_balance, tv_balance, tv_title; a break on the
    // first missing one leaves id pointing at it for the message below.
    missingId: {
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.ll_balance;
      LinearLayout llBalance = ViewBindings.findChildViewById(rootView, id);
      if (llBalance == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new VPersonalBalancesBinding(rootView, btnAction, llBalance, tvBalance, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
