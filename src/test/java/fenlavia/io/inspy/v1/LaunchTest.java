/*
 * Checks where SplashActivity routes and how IntroActivity answers gestures. Routing depends on
 * two things: whether pref_api_token is stored in default SharedPreferences, and whether any User
 * row is saved. nextActivity() waits for the started activity and then consumes it. Time on the
 * main looper is advanced by hand, so delays and page animations run without real waiting.
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.service.RemoveFriendService;

/** Jobs 1 and 2: the splash's routes and the intro pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Waits with peek, which leaves the intent queued, and then takes it with get, which removes
     * it.
     */
    private static Intent nextActivity(android.app.Activity activity) {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutShowsSignInAfterTheDelayAndOpensTheIntroOnFirstRun() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        View button = splash.findViewById(R.id.bt_sign_in);
        // 1900 ms after setup the sign-in button is still invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.INVISIBLE, button.getVisibility());

        // Another 200 ms brings the total to 2100 ms, after which the button becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Wait.until(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(IntroActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void signedInWithTargetsOpensTheTargetsAndRetriesRemovals() {
        // commit() writes synchronously, so the token is stored before the splash reads it on
        // create.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_api_token", "key").commit();
        // One saved User row makes the splash open the targets and also start RemoveFriendService.
        new User("42").save();

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(TargetsNewActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
        assertEquals(RemoveFriendService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signedInWithoutTargetsOpensThePicker() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_api_token", "key").commit();

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(FriendsPickerActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
        // Without targets no service is started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Sends a down, a move to the midpoint and an up within 40 ms at a fixed y of 500. For 600 to
     * 100, the move is at 350. It then idles 1100 ms so the page change can finish.
     */
    private static void swipe(IntroActivity intro, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        intro.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        intro.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        intro.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void introTwoFlingsThenATapOpenSignIn() {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap. The same two events are
        // reused for both taps.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 500, 0);

        swipe(intro, 600, 100);
        intro.onTouchEvent(down);
        intro.onTouchEvent(up);
        // After one swipe, a tap starts nothing.
        assertNull(shadowOf(intro).getNextStartedActivity());

        swipe(intro, 600, 100);
        intro.onTouchEvent(down);
        intro.onTouchEvent(up);
        // After the second swipe, the same tap opens AuthActivity.
        assertEquals(AuthActivity.class.getName(), nextActivity(intro).getComponent().getClassName());
    }
}
