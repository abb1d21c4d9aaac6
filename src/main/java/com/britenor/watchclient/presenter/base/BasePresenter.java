/*
 * Holds a view that callers attach and detach, so a presenter can check getView() before each
 * callback.
 */
package com.britenor.watchclient.presenter.base;

public abstract class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    // null once detached: results that arrive later are dropped
    protected V getView() {
        return view;
    }
}
