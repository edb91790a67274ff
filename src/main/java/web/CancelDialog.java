/*
 * Builds and shows a two-button confirmation; only the positive button runs the caller's listener.
 */
package web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to confirm cancelling the checkout; "Yes" goes to the listener, "No" closes the
 * dialog and the checkout goes on.
 */
public final class CancelDialog {
    private CancelDialog() {
    }

    public static void show(Activity activity, DialogInterface.OnClickListener onConfirm) {
        // A dialog needs a live window, so a null or finishing activity gets none, and the
        // listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With a null listener, "No" simply dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to cancel this transaction?")
                .setPositiveButton("Yes", onConfirm)
                .setNegativeButton("No", null)
                .show();
    }
}
