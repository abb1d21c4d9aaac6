/*
 * Binds TimingSwitchActivity's annotated fields to views in its layout and routes clicks on the
 * open-time row, the close-time row and the save button to onViewClicked. The constructor looks up
 * each view by id under a root view and stores it in the activity, keeping the three clickable
 * views so that unbind can detach their listeners. unbind may run once per binding: it nulls every
 * bound field, removes the click listeners, and throws if called again.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britenor.watchclient.R;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

public class TimingSwitchActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private TimingSwitchActivity target;

  /**
   * Kept only so unbind can clear the listeners set on these three views.
   */
  private View rlOpenTimeView;
  private View rlCloseTimeView;
  private View btnSaveView;

  @UiThread
  public TimingSwitchActivity_ViewBinding(TimingSwitchActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimingSwitchActivity_ViewBinding(final TimingSwitchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is absent or the
    // view has another type, so a layout change shows up at bind time.
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.myTitle, "field 'myTitle'", MyTitle.class);
    target.tvTipsOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_tips_openTime, "field 'tvTipsOpenTime'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_openTime, "field 'tvOpenTime'", TextView.class);
    target.swOpen = Utils.findRequiredViewAsType(source, R.id.sw_open, "field 'swOpen'", Switch.class);
    target.ivOpenRight = Utils.findRequiredViewAsType(source, R.id.iv_open_right, "field 'ivOpenRight'", ImageView.class);
    // Clickable views are first fetched untyped so the same view can receive the listener, then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.rl_openTime, "field 'rlOpenTime' and method 'onViewClicked'");
    target.rlOpenTime = Utils.castView(view, R.id.rl_openTime, "field 'rlOpenTime'", RelativeLayout.class);
    rlOpenTimeView = view;
    // DebouncingOnClickListener drops clicks that arrive before its shared enabled flag is reset
    // on the next main-thread post, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTipsCloseTime = Utils.findRequiredViewAsType(source, R.id.tv_tips_closeTime, "field 'tvTipsCloseTime'", TextView.class);
    target.tvCloseTime = Utils.findRequiredViewAsType(source, R.id.tv_closeTime, "field 'tvCloseTime'", TextView.class);
    target.swClose = Utils.findRequiredViewAsType(source, R.id.sw_close, "field 'swClose'", Switch.class);
    target.ivCloseRight = Utils.findRequiredViewAsType(source, R.id.iv_close_right, "field 'ivCloseRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_closeTime, "field 'rlCloseTime' and method 'onViewClicked'");
    target.rlCloseTime = Utils.castView(view, R.id.rl_closeTime, "field 'rlCloseTime'", RelativeLayout.class);
    rlCloseTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'llTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", MKLoader.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.llPickContainner = Utils.findRequiredViewAsType(source, R.id.ll_pick_containner, "field 'llPickContainner'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimingSwitchActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its references to the views.
    target.myTitle = null;
    target.tvTipsOpenTime = null;
    target.tvOpenTime = null;
    target.swOpen = null;
    target.ivOpenRight = null;
    target.rlOpenTime = null;
    target.tvTipsCloseTime = null;
    target.tvCloseTime = null;
    target.swClose = null;
    target.ivCloseRight = null;
    target.rlCloseTime = null;
    target.llTime = null;
    target.btnSave = null;
    target.loading = null;
    target.llContent = null;
    target.llPickContainner = null;
    target.swipeRefreshLayout = null;

    // Listeners are removed because each anonymous listener holds the activity through target.
    rlOpenTimeView.setOnClickListener(null);
    rlOpenTimeView = null;
    rlCloseTimeView.setOnClickListener(null);
    rlCloseTimeView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
