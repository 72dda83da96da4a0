/*
 * Tests the targets screen under Robolectric against a local Backend. Setup signs in, saves one
 * plain and one pro target in the local store, backdates the controller's last update, then starts
 * the activity and waits until both rows and the first badge are filled. Each test swipes a row to
 * reach its trash or star action, runs by hand any service the app started, and then checks local
 * records, toasts, broadcasts and what the backend keeps. A test that needs a paid purchase
 * installs PaidBilling, and teardown uninstalls it and closes the backend.
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.PaidBilling;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.service.PurchaseService;
import fenlavia.io.inspy.v1.service.RemoveFriendService;
import fenlavia.io.inspy.v1.service.UpdateProfilePhotoService;

/** Jobs 5, 6 and 7: the targets with the backend's counts, removing one, buying pro for one. */
@RunWith(RobolectricTestRunner.class)
public class TargetsTest {

    private Backend backend;
    private TargetsNewActivity targets;
    private ListView list;

    /**
     * Saves the user to the local store before returning it, so the screen and the tests' later
     * queries find it; remId and name both get the name.
     */
    private static User target(String name, String id, boolean pro) {
        User user = new User(id);
        user.remId = name;
        user.name = name;
        user.pro = pro;
        user.save();
        return user;
    }

    @Before
    public void showTheTargets() throws Exception {
        backend = new Backend();
        Backend.signIn("bruno");
        target("carla", "2001", false);
        target("diego", "2002", true);
        // Sets the last update 7,200,000 ms (2 × 60 × 60 × 1000, two hours) before now, before the
        // activity is created, so the screen starts with an old last update.
        TargetController.LAST_UPDATE = System.currentTimeMillis() - 2 * 60 * 60 * 1000;
        targets = Robolectric.setupActivity(TargetsNewActivity.class);
        list = targets.findViewById(R.id.lv_targets);
        // Waits for the first badge as well as two rows, so tests can read the counts without
        // waiting again.
        Wait.until(() -> list.getChildCount() == 2
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_badge)).getText().length() > 0);
    }

    @After
    public void stop() {
        // Runs after every test, so paid billing installed by one test does not carry over to the
        // next.
        PaidBilling.uninstall();
        backend.close();
    }

    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /** A right-to-left fling on the row, as a finger would, then a tap on one of its actions. */
    private void swipeAndTap(int position, int id) {
        View rowView = list.getChildAt(position);
        // The touch goes through the row's vertical middle: for example, a row with top 0 and
        // height 100 gives y 50.
        float y = rowView.getTop() + rowView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 300, a move to 200 and up at 50 within 20 ms make a fast leftward fling across
        // the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y, 0));
        // The action view gets a click listener only once the row has opened, so waiting for it
        // keeps the click from landing on a closed row.
        Wait.until(() -> row(position, id).hasOnClickListeners());
        row(position, id).performClick();
    }

    private static Intent find(Class<? extends Service> service) {
        // Returns the first started service whose class name matches, or null; the shadow only
        // records these intents and does not run the services.
        return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> service.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
    }

    /** Runs the service that the app started, as Android would. */
    private static void run(Class<? extends Service> service) {
        // The app's startService is only recorded, so the test waits for it and then creates the
        // service with that same intent and delivers one start command (flags 0, start id 1).
        Wait.until(() -> find(service) != null);
        Robolectric.buildService(service, find(service)).create().startCommand(0, 1);
    }

    @Test
    public void theBackendsCountsShowAsBadgesWithProFirstAndAStaleAvatarIsRenewed() throws Exception {
        // The pro target, diego, comes first even though carla was saved first.
        assertEquals("diego", ((TextView) row(0, R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.iv_pro).getVisibility());
        assertEquals("2", ((TextView) row(0, R.id.tv_badge)).getText().toString());
        assertEquals("carla", ((TextView) row(1, R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, row(1, R.id.iv_pro).getVisibility());
        assertEquals("3", ((TextView) row(1, R.id.tv_badge)).getText().toString());

        // The picture the backend kept for diego is gone: the app asks for the current one.
        String stale = pro().getString("photo");
        run(UpdateProfilePhotoService.class);
        // Waits until the photo the backend keeps differs from the stale one, which shows that the
        // service has reported the new one.
        Wait.until(() -> !stale.equals(pro().optString("photo")));
        assertEquals("http://service.example/img/2002.png", pro().getString("photo"));
    }

    private static JSONObject pro() {
        try {
            // The first entry of targets_pro is diego, the only pro target at setup.
            return Backend.get(String.format(TargetController.URL_UPDATE, 0)).getJSONArray("targets_pro").getJSONObject(0);
        } catch (Exception e) {
            // Turns checked exceptions into an assertion failure, so pro() can be called inside
            // the lambda given to Wait.until.
            throw new AssertionError(e);
        }
    }

    @Test
    public void trashRemovesTheTargetHereAndAtTheBackend() throws Exception {
        // x1 has no follower and must survive; x2 follows 2001 and must be deleted along with that
        // target.
        new Action("x1").save();
        Action action = new Action("x2");
        action.follower = "2001";
        action.save();
        User stranger = target("hugo", "2006", false);
        // hugo is flagged as removed only locally, so the backend has nothing to remove for him.
        stranger.removed = true;
        stranger.save();

        swipeAndTap(1, R.id.trash);
        // The row leaves the adapter at once, before the removal service has run.
        assertEquals(1, list.getAdapter().getCount());
        run(RemoveFriendService.class);

        Wait.until(() -> User.find(User.class, "username = ?", "2001").isEmpty());
        // Only the action that follows 2001 is gone, while x1 stays, which leaves exactly one.
        assertEquals(0, Action.count(Action.class, "follower = ?", new String[] {"2001"}));
        assertEquals(1, Action.count(Action.class));
        assertEquals(0, Backend.get(String.format(TargetController.URL_UPDATE, 0)).getJSONArray("targets").length());
        // The backend keeps no such target: the removal stays flagged for the next launch.
        assertTrue(User.find(User.class, "username = ?", "2006").get(0).removed);
    }

    @Test
    public void starEndsUnpaidAndLeavesTheTargetAsItWas() {
        // With the stub billing client the purchase ends unpaid, so the app should show a toast
        // and leave carla as she was.
        swipeAndTap(1, R.id.star);
        assertEquals(targets.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(User.find(User.class, "username = ?", "2001").get(0).pro);
        // No purchase service was started, so nothing is sent to the backend.
        assertNull(find(PurchaseService.class));
    }

    @Test
    public void aPaidPurchaseMakesTheTargetProAndTellsTheBackend() throws Exception {
        // Installed before the swipe, so the star's purchase ends paid.
        PaidBilling.install();
        swipeAndTap(1, R.id.star);
        assertEquals("2001", find(PurchaseService.class).getStringExtra(PurchaseService.EXTRA_TARGET));
        run(PurchaseService.class);

        Wait.until(() -> User.find(User.class, "username = ?", "2001").get(0).pro);
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> PurchaseService.ACTION_SYNCED.equals(i.getAction())));
        // carla has moved at the backend from targets to targets_pro, next to diego.
        JSONObject kept = Backend.get(String.format(TargetController.URL_UPDATE, 0));
        assertEquals(0, kept.getJSONArray("targets").length());
        assertEquals(2, kept.getJSONArray("targets_pro").length());
    }
}
