/* Working replacement for Android-PickerView's OnDismissListener, not served by any registry. */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
