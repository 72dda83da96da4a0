package fenlavia.io.inspy.v1.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import fenlavia.io.inspy.v1.R;

/**
 * The settings screen's outside actions: mail to support, the store page, a share and the logout
 * confirmation.
 */
public class SettingsController {
    public static final String SUPPORT_EMAIL = "support@mail.example";

    public static void emailIntent(Context context) {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        i.putExtra(Intent.EXTRA_SUBJECT, "InSpy . Contact . Android");
        start(context, Intent.createChooser(i, context.getString(R.string.contact)));
    }

    public static void ratingIntent(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void shareIntent(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getPackageName()));
        start(context, Intent.createChooser(i, context.getString(R.string.share)));
    }

    /** Asks to confirm; the logout button calls the listener. */
    public static void logout(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.logout, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
