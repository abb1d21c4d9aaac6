/*
 * Working replacement for Fragmentation's SupportFragment, not served by any registry: tracks whether
 * the fragment is really visible (resumed and not hidden) and calls onSupportVisible/onSupportInvisible
 * on each change, and onLazyInitView once, right after the first onSupportVisible.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility here depends only on this fragment's own resumed and hidden state, while
        // Fragmentation also keeps a child fragment invisible while its parent fragment is hidden.
        if (!isHidden()) dispatchSupportVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatchSupportVisible(!hidden);
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (!visible) {
            onSupportInvisible();
            return;
        }
        onSupportVisible();
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Return true to consume Back; the hosting SupportActivity asks visible fragments first. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
