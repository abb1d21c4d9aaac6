/*
 * Working replacement for MaterialStyledDialogs (com.github.javiersantos), not served by any registry:
 * the Builder hands each setting on to the served material-dialogs MaterialDialog.Builder, so the
 * callbacks get the real MaterialDialog and DialogAction. The coloured header of a Style is not drawn:
 * the title shows as material-dialogs' title.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
    public static class Builder {
        private final MaterialDialog.Builder builder;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setDescription(CharSequence description) {
            builder.content(description);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public Builder setCustomView(View customView) {
            builder.customView(customView, false);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            builder.negativeText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        /**
         * This returns the material-dialogs MaterialDialog itself, where MaterialStyledDialogs'
         * Builder.show returns its own MaterialStyledDialog.
         */
        public MaterialDialog show() {
            return builder.show();
        }
    }
}
