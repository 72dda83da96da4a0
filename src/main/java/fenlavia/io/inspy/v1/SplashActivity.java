/*
 * Launch screen that records screen metrics, loads saved login state off the main thread and
 * routes the user onward. Logged-in users go straight to TargetsNewActivity, or to
 * FriendsPickerActivity when no User rows are stored. Other users get a sign-in button once both a
 * 2000 ms delay and the data load are done; it leads to IntroActivity on first run and
 * AuthActivity otherwise. The delay runnable and ReadLocalData share the isReady flag to find out
 * which one finished last.
 */
package fenlavia.io.inspy.v1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.TimeZone;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.controller.UserController;
import fenlavia.io.inspy.v1.model.GCMNotification;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.service.RemoveFriendService;
import fenlavia.io.inspy.v1.util.Constants;

public class SplashActivity extends Activity implements View.OnClickListener {

    private static final int DELAY = 2000;

    /**
     * Set by whichever of the delay or the load finishes first; the second one sees it true and
     * shows the button. Both run on the main thread. If the load finishes at 300 ms it sets the
     * flag, and the runnable at 2000 ms shows the button; a load finishing at 3000 ms shows the
     * button itself.
     */
    private boolean isReady = false;

    /**
     * Written in doInBackground and read in onPostExecute.
     */
    private boolean isLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setScreenSize();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReady) {
                    activateSignInButton();
                }
                isReady = true;
            }
        }, DELAY);

        new ReadLocalData().execute();
    }

    @Override
    public void onClick(View v) {
        // FIRST_RUN is already loaded here, because the button is activated only after
        // ReadLocalData has finished.
        if (Constants.FIRST_RUN) {
            startActivity(new Intent(this, IntroActivity.class));
        } else {
            startActivity(new Intent(this, AuthActivity.class));
        }
        finish();
    }

    private void activateSignInButton() {
        Button button = (Button) findViewById(R.id.bt_sign_in);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
    }

    public void setScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        Constants.DISPLAY_WIDTH = displaymetrics.widthPixels;
        // Converts dp to pixels for the current density and truncates: 16 dp at density 1.5 gives
        // 24 px.
        Constants.DP_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        Constants.DP_40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        Constants.DP_64 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
    }

    private class ReadLocalData extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);

            // The API token decides the logged-in state; the other user fields are read only when
            // it is present.
            AuthController.API_TOKEN = pref.getString("pref_api_token", null);

            Constants.FIRST_RUN = pref.getBoolean("pref_first_run", true);

            // Defaults to the current time when never saved, and a stored zero is also replaced
            // with the current time.
            TargetController.LAST_UPDATE = pref.getLong("pref_last_update", Calendar.getInstance().getTimeInMillis());
            if (TargetController.LAST_UPDATE == 0) {
                TargetController.LAST_UPDATE = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
            }

            // Stored notifications are cleared on every launch.
            GCMNotification.deleteAll(GCMNotification.class);

            Long userCount = 0L;
            if (AuthController.API_TOKEN != null) {
                isLogged = true;

                AuthController.INSTAGRAM_TOKEN = pref.getString("pref_instagram_token", null);

                UserController.ID = pref.getString("pref_id", null);
                UserController.USERNAME = pref.getString("pref_username", null);
                UserController.USER_NAME = pref.getString("pref_name", null);
                UserController.USER_PHOTO = pref.getString("pref_user_photo", null);
                // Counted only for logged-in users; otherwise 0 is returned.
                userCount = User.count(User.class);
            }

            return userCount;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            if (isLogged) {
                // With stored users the targets screen opens and RemoveFriendService starts; with
                // none the user picks friends first. The splash finishes in both cases.
                if (result > 0) {
                    startActivity(new Intent(SplashActivity.this, TargetsNewActivity.class));
                    startService(new Intent(SplashActivity.this, RemoveFriendService.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, FriendsPickerActivity.class));
                }
                finish();
            } else {
                if (isReady) {
                    activateSignInButton();
                } else {
                    isReady = true;
                }
            }
        }
    }
}
