/*
 * Shows an alert that Back and outside touches can't dismiss, so its one positive button is the
 * only way out, and pressing it runs the listener's onClick.
 */
package com.mellerel.forvivo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog that can't be cancelled, with one button that calls the listener.
 */
public class DialogUtil {

    public static void show(Activity activity, String title, String message, final onDefineListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick();
                    }
                })
                .show();
    }

    /**
     * A class with an empty onClick rather than an interface, so callers override it only when
     * they need the click; the listener passed in must not be null.
     */
    public static class onDefineListener {
        public void onClick() {
        }
    }
}
