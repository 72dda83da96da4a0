/*
 * Settings screen whose rows open contact, rating and share actions through SettingsController,
 * start the FAQ and privacy policy screens, toggle a notification preference and start logout.
 * Logout takes two steps: SettingsController.logout receives this activity as its dialog listener,
 * and the dialog click starts LogOutService. An "action_logout" broadcast received while the
 * screen is in the foreground then finishes it and returns to SplashActivity. The receiver exists
 * only between onResume and onPause.
 */
package fenlavia.io.inspy.v1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import fenlavia.io.inspy.v1.controller.SettingsController;
import fenlavia.io.inspy.v1.service.LogOutService;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Created anew in each onResume and unregistered in onPause, so the two calls always pair up.
     */
    private BroadcastReceiver mLogoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        configureActionBar();
        findViewById(R.id.tv_contact).setOnClickListener(this);
        findViewById(R.id.tv_rating).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_faq).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);

        // The notification row's selected state mirrors the pref_notification preference, which is
        // false when never set.
        boolean showNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "pref_notification", false);
        TextView notification = (TextView) findViewById(R.id.tv_show_notifications);
        notification.setOnClickListener(this);
        notification.setSelected(showNotification);

        TextView version = (TextView) findViewById(R.id.tv_version_value);

        try {
            version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, the literal "1.10" is shown instead.
            version.setText("1.10");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLogoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishes before launching the splash, so this screen does not stay in the back
                // stack.
                finish();
                startActivity(new Intent(SettingsActivity.this, SplashActivity.class));
            }
        };
        registerReceiver(mLogoutReceiver, new IntentFilter(LogOutService.ACTION_LOGOUT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mLogoutReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setCustomView(R.layout.header_ab_target);

        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        title.setText(R.string.settings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                SettingsController.emailIntent(this);
                break;

            case R.id.tv_rating:
                SettingsController.ratingIntent(this);
                break;

            case R.id.tv_share:
                SettingsController.shareIntent(this);
                break;

            case R.id.tv_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;

            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyPoliceActivity.class));
                break;

            // Passes this activity twice: as the context and as the listener for the confirmation
            // dialog, whose click arrives in onClick(DialogInterface, int).
            case R.id.tv_logout:
                SettingsController.logout(this, this);
                break;

            case R.id.tv_show_notifications:
                // Flips the row first, then stores the new state. commit writes synchronously, so
                // the value is saved before the click returns.
                v.setSelected(!v.isSelected());
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("pref_notification", v.isSelected()).commit();
                break;

            default:
                break;
        }
    }

    /**
     * Called by the logout dialog; the pressed button is not inspected. It sets result code 1324
     * for whoever started this screen and starts LogOutService. The receiver registered in
     * onResume reacts to a later action_logout broadcast.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        setResult(1324);
        startService(new Intent(this, LogOutService.class));
    }
}
