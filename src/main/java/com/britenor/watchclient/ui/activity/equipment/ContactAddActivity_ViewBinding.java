/*
 * Wires the activity's annotated view fields and row clicks to views found under a root view, and
 * clears them on unbind. The one-argument constructor uses the window's decor view as the root, so
 * the content view must already be set, as onCreate does before binding. Clicks on both rows go to
 * onViewClicked through debouncing listeners. The two view fields keep those rows so unbind can
 * detach their listeners, and unbind may run only once.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britenor.watchclient.R;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

public class ContactAddActivity_ViewBinding implements Unbinder {
  private ContactAddActivity target;

  private View view2131755308;

  private View view2131755311;

  @UiThread
  public ContactAddActivity_ViewBinding(ContactAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactAddActivity_ViewBinding(final ContactAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change surfaces at bind time.
    target.myTitle = Utils.findRequiredViewAsType(source, R.id.myTitle, "field 'myTitle'", MyTitle.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contactName, "field 'tvContactName'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contactPhone, "field 'tvContactPhone'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", MKLoader.class);
    view = Utils.findRequiredView(source, R.id.ll_contactName, "method 'onViewClicked'");
    view2131755308 = view;
    // The debouncing listener ignores a click that comes right after another, which stops a double
    // tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contactPhone, "method 'onViewClicked'");
    view2131755311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a second unbind call throw at the check above
    // instead of touching the activity again.
    this.target = null;

    target.myTitle = null;
    target.tvContactName = null;
    target.tvContactPhone = null;
    target.loading = null;

    // Detaching the listeners drops their references to the activity, which the anonymous classes
    // captured as target.
    view2131755308.setOnClickListener(null);
    view2131755308 = null;
    view2131755311.setOnClickListener(null);
    view2131755311 = null;
  }
}
