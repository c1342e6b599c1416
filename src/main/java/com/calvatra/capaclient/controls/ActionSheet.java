/*
 * Bottom-of-screen menu built in a Dialog: a Builder collects the button titles, the outside-touch
 * rule and a listener, and show() builds and displays the dialog. show() lays out one full-width
 * button per title in a vertical list, then one cancel button at the end. Each click goes to the
 * listener: a title button reports its index and then a dismiss with isCancel false, while the
 * cancel button reports only a dismiss with isCancel true. The returned ActionSheet wraps the
 * dialog and is passed to every callback, so the listener can close it through dismiss().
 */
package com.calvatra.capaclient.controls;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部选择菜单: one button per title, then the cancel button. Picking a title reports its index in
 * the order given, then dismisses; cancel reports a cancelled dismiss.
 */
public class ActionSheet {
    private final Dialog dialog;

    private ActionSheet(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only the context is passed on to the Builder.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    /**
     * The click handlers never call this, so the sheet stays up until the listener or caller
     * closes it here.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Must be set on the Builder before any button is clicked, since every handler calls it.
     */
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle;
        /**
         * Defaults to empty, so with no titles set the sheet shows only the cancel button.
         */
        private String[] otherButtonTitles = {};
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final ActionSheet actionSheet = new ActionSheet(dialog);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The loop runs one past the last title: with titles {"A","B"}, i = 0 and 1 build
            // those buttons and i = 2 builds the cancel button.
            for (int i = 0; i <= otherButtonTitles.length; i++) {
                final int index = i;
                // Only the extra last pass is the cancel button; index is captured per pass so
                // each handler reports its own position.
                final boolean isCancel = i == otherButtonTitles.length;
                Button button = new Button(context);
                button.setText(isCancel ? cancelButtonTitle : otherButtonTitles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel skips onOtherButtonClick; every click, cancel or not, ends with
                        // onDismiss.
                        if (!isCancel) {
                            listener.onOtherButtonClick(actionSheet, index);
                        }
                        listener.onDismiss(actionSheet, isCancel);
                    }
                });
                layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // Touches outside close the dialog only when the builder's flag was set, and it
            // defaults to false.
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            // Gravity.BOTTOM pins the dialog window to the bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
            return actionSheet;
        }
    }
}
