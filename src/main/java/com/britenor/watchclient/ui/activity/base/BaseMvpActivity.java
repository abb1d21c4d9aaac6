/*
 * Creates the subclass's presenter after the base onCreate and attaches this activity as its view,
 * so the activity must implement V. The presenter is detached before the base onDestroy;
 * getPresenter works from onCreate onward.
 */
package com.britenor.watchclient.ui.activity.base;

import android.os.Bundle;

import com.britenor.watchclient.presenter.base.BasePresenter;

public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {
    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }
}
