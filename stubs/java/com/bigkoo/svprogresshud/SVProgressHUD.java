package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Stand-in for the SVProgressHUD progress HUD library, which no registry here serves. It shows a
 * small dialog with the status text on the given activity; the info, success and error ones close
 * by themselves after a moment, and dismiss closes the one shown on that context.
 */
public class SVProgressHUD {
    private static final long AUTO_DISMISS_MS = 1500;
    private static final WeakHashMap<Context, Dialog> shown = new WeakHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context) {
        showWithStatus(context, "");
    }

    public static void showWithStatus(Context context, String status) {
        dismiss(context);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(context);
        textView.setPadding(48, 48, 48, 48);
        textView.setText(status);
        dialog.setContentView(textView);
        dialog.show();
        shown.put(context, dialog);
    }

    public static void showInfoWithStatus(Context context, String status) {
        showAndClose(context, status);
    }

    public static void showSuccessWithStatus(Context context, String status) {
        showAndClose(context, status);
    }

    public static void showErrorWithStatus(Context context, String status) {
        showAndClose(context, status);
    }

    public static void dismiss(Context context) {
        Dialog dialog = shown.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void showAndClose(final Context context, String status) {
        showWithStatus(context, status);
        final Dialog dialog = shown.get(context);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown.get(context) == dialog) {
                    dismiss(context);
                }
            }
        }, AUTO_DISMISS_MS);
    }
}
