// Stand-in for material-dialogs' MaterialDialog and its Builder, built on the platform AlertDialog:
// a title, a message and up to three buttons whose clicks go to the callbacks given to the Builder.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Unlike the library's MaterialDialog, which builds on Dialog through its own base class and draws
 * its own layout, this one is a platform AlertDialog, so its buttons are reached with
 * getButton(BUTTON_POSITIVE) and the like, as StartTest does.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        setMessage(builder.content);
        setCancelable(builder.cancelable);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
    }

    /**
     * The buttons exist once the dialog is shown. Their click listeners are replaced then, so a
     * click runs the callback and dismisses the dialog only when autoDismiss is on.
     */
    private void bindButtons() {
        bind(getButton(BUTTON_POSITIVE), DialogAction.POSITIVE, builder.onPositive);
        bind(getButton(BUTTON_NEUTRAL), DialogAction.NEUTRAL, builder.onNeutral);
        bind(getButton(BUTTON_NEGATIVE), DialogAction.NEGATIVE, builder.onNegative);
    }

    private void bind(Button button, final DialogAction which, final SingleButtonCallback callback) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, which);
            }
            if (builder.autoDismiss) {
                dismiss();
            }
        });
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence neutralText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private boolean cancelable = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** With false, a button click runs its callback but leaves the dialog open. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            dialog.bindButtons();
            return dialog;
        }
    }
}
