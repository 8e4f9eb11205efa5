/*
 * Shows an alert with the message and one OK button. The button has no listener, so tapping it
 * only dismisses the dialog.
 */
package io.brirelia.android.utils;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogsCreator {

    private DialogsCreator() {
    }

    public static void showErrorDlg(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
