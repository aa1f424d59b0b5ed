/*
 * Assigns WithDrawActivity's bound view fields, routes withdraw-button clicks to withdrawbtn, and
 * clears all of this in unbind. ButterKnife.bind(this) in onCreate uses the one-argument
 * constructor, which passes the activity's decor view to the two-argument constructor that does
 * the lookups. unbind may run only once.
 */
package play.go.and.free.View;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import play.go.and.free.R;

public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  private View withdrawBtnView;

  @UiThread
  public WithDrawActivity_ViewBinding(WithDrawActivity target) {
    // The decor view is the window's root, so every view in the content layout can be found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithDrawActivity_ViewBinding(final WithDrawActivity target, View source) {
    this.target = target;

    View view;
    target.limit_error_tv = Utils.findRequiredViewAsType(source, R.id.limit_error_tv, "field 'limit_error_tv'", TextView.class);
    target.scorewit_tv = Utils.findRequiredViewAsType(source, R.id.scorewit_tv, "field 'scorewit_tv'", TextView.class);
    target.paypalid_et = Utils.findRequiredViewAsType(source, R.id.paypalid_et, "field 'paypalid_et'", EditText.class);
    // The button is looked up once, then both stored in withdraw_btn after castView checks its
    // type and given the click handler.
    view = Utils.findRequiredView(source, R.id.withdraw_btn, "field 'withdraw_btn' and method 'withdrawbtn'");
    target.withdraw_btn = Utils.castView(view, R.id.withdraw_btn, "field 'withdraw_btn'", Button.class);
    withdrawBtnView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap runs withdrawbtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawbtn();
      }
    });
    target.limit_error_img = Utils.findRequiredViewAsType(source, R.id.limit_error_img, "field 'limit_error_img'", ImageView.class);
    target.your_earnings = Utils.findRequiredViewAsType(source, R.id.your_earnings, "field 'your_earnings'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawActivity target = this.target;
    // A second unbind on the same binding throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.limit_error_tv = null;
    target.scorewit_tv = null;
    target.paypalid_et = null;
    target.withdraw_btn = null;
    target.limit_error_img = null;
    target.your_earnings = null;

    // Removing the listener stops the button from calling withdrawbtn after unbinding.
    withdrawBtnView.setOnClickListener(null);
    withdrawBtnView = null;
  }
}
