/*
 * Stand-in for vivo's Union SDK (sign-in and billing, not served): it keeps what the
 * plugin hands it where a test can read it. login answers the registered callback with a new
 * openid and authtoken, exit shows a real dialog, and payV2 answers unpaid unless a test sets
 * payResultCode.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    /** Not paid: neither 0 (paid) nor -1 (cancelled). */
    public static final int UNPAID = -100;

    public static boolean privacyAgreed;
    public static VivoAccountCallback accountCallback;
    public static int payResultCode = UNPAID;
    public static VivoPayInfo lastPayInfo;
    public static final List<VivoRoleInfo> reportedRoles = new ArrayList<VivoRoleInfo>();
    public static final List<VivoConstants.JumpType> jumps = new ArrayList<VivoConstants.JumpType>();

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Answers the registered callback at once with three random UUIDs and shows no sign-in page,
     * unlike vivo's SDK, where the user signs in first.
     */
    public static void login(Activity activity) {
        accountCallback.onVivoAccountLogin(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                UUID.randomUUID().toString());
    }

    /**
     * Answers at once with payResultCode and shows no payment page, unlike vivo's SDK, where the
     * user pays first.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        lastPayInfo = payInfo;
        callback.onVivoPayResult(payResultCode, new OrderResultInfo(payInfo.cpOrderNo, payInfo.orderAmount));
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        reportedRoles.add(roleInfo);
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        jumps.add(type);
    }
}
