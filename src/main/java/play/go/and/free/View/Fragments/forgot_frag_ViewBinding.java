/*
 * Connects forgot_frag's @BindView fields and its login-link click to views in an inflated layout,
 * and disconnects them again. The constructor runs through ButterKnife.bind in
 * forgot_frag.onCreateView and assigns the matching field for each id found under the given root
 * view. unbind nulls those fields and removes the click listener, and it may run only once per
 * binding.
 */
package play.go.and.free.View.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import play.go.and.free.R;

public class forgot_frag_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to reject a second call.
   */
  private forgot_frag target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View loginLinkView;

  @UiThread
  public forgot_frag_ViewBinding(forgot_frag target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field, if the id is missing or
    // the view has another type, so a mismatched layout fails at bind time.
    target.mobile_et = Utils.findRequiredViewAsType(source, R.id.mobilenum_et, "field 'mobile_et'", EditText.class);
    target.otp_et = Utils.findRequiredViewAsType(source, R.id.otp_et, "field 'otp_et'", EditText.class);
    target.newpass_et = Utils.findRequiredViewAsType(source, R.id.newpass_et, "field 'newpass_et'", EditText.class);
    target.otp_til = Utils.findRequiredViewAsType(source, R.id.otp_til, "field 'otp_til'", TextInputLayout.class);
    target.newpass_til = Utils.findRequiredViewAsType(source, R.id.newpass_til, "field 'newpass_til'", TextInputLayout.class);
    target.mobile_til = Utils.findRequiredViewAsType(source, R.id.mobile_til, "field 'mobile_til'", TextInputLayout.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.countryPicker = Utils.findRequiredViewAsType(source, R.id.countrypick, "field 'countryPicker'", CardView.class);
    target.countrydialcode = Utils.findRequiredViewAsType(source, R.id.countrydialcode, "field 'countrydialcode'", TextView.class);
    target.countryflag = Utils.findRequiredViewAsType(source, R.id.countryflag, "field 'countryflag'", ImageView.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submit_btn'", Button.class);
    view = Utils.findRequiredView(source, R.id.loginlink_tv, "method 'gotoLogin'");
    loginLinkView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap calls gotoLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    forgot_frag target = this.target;
    // A second unbind on the same binding throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile_et = null;
    target.otp_et = null;
    target.newpass_et = null;
    target.otp_til = null;
    target.newpass_til = null;
    target.mobile_til = null;
    target.progressBar2 = null;
    target.countryPicker = null;
    target.countrydialcode = null;
    target.countryflag = null;
    target.submit_btn = null;

    // Removing the listener stops the view from calling gotoLogin on the fragment after unbinding.
    loginLinkView.setOnClickListener(null);
    loginLinkView = null;
  }
}
