/*
 * Gives fragments built on SupportFragment a presenter whose lifetime follows the fragment. The
 * subclass builds the presenter in createPresenter; it is attached to this fragment in onCreate
 * and detached in onDestroy, and subclasses reach it through getPresenter between those two
 * callbacks. A helper also hides the soft keyboard for the hosting activity.
 */
package com.britenor.watchclient.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.britenor.watchclient.presenter.base.BasePresenter;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseMvpFragment2<V, P extends BasePresenter<V>> extends SupportFragment {
    /**
     * Holds the runtime subclass's simple name, not this base class's, because getClass() is
     * resolved on the actual instance.
     */
    public String simpleName = getClass().getSimpleName();
    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists only from this point on, so getPresenter returns null before
        // onCreate has run.
        presenter = createPresenter();
        // The cast is unchecked, so nothing here verifies that the subclass really implements V.
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        // Detached first, so the presenter drops the view before the base class tears the fragment
        // down.
        presenter.detachView();
        super.onDestroy();
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    // 隐藏软键盘
    public void hideSoftInput() {
        Activity activity = getActivity();
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used instead; it belongs to
            // the same activity window, so the keyboard can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
