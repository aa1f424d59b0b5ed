/*
 * ButterKnife.bind constructs this for signup_frag: it finds loginlink_tv in the inflated view and
 * sends its clicks, debounced, to target.onbacklink. unbind removes the listener, clears both
 * references, and throws if called a second time.
 */
package play.go.and.free.View.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import play.go.and.free.R;

public class signup_frag_ViewBinding implements Unbinder {
  private signup_frag target;

  private View loginlinkView;

  @UiThread
  public signup_frag_ViewBinding(final signup_frag target, View source) {
    this.target = target;

    View view;
    // Throws if the view lacks loginlink_tv; the text names the bound method in that error
    // message.
    view = Utils.findRequiredView(source, R.id.loginlink_tv, "method 'onbacklink'");
    loginlinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onbacklink();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    signup_frag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    loginlinkView.setOnClickListener(null);
    loginlinkView = null;
  }
}
