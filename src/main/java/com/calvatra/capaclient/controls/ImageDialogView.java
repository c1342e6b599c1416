/*
 * Builds a dialog from the bottom image layout and shows it at the bottom of the screen over a
 * lightly dimmed background. The static show() is the entry point, and the constructors only pass
 * their arguments to Dialog.
 */
package com.calvatra.capaclient.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.calvatra.capaclient.R;

public class ImageDialogView extends Dialog {

    public ImageDialogView(Context context) {
        super(context);
    }

    public ImageDialogView(Context context, int theme) {
        super(context, theme);
    }

    protected ImageDialogView(Context context, boolean flag, OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
    }

    public static ImageDialogView show(Context context, CharSequence message, boolean cancelable, OnCancelListener cancelListener) {
        ImageDialogView dialog = new ImageDialogView(context);
        dialog.setContentView(R.layout.dialog_image_bottom);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        // Gravity and dim both go on the window's attributes object, and setAttributes then
        // applies them; 0.2 gives a light dim.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        return dialog;
    }


}
