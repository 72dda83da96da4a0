/*
 * Drives the help flows end to end under Robolectric. A Backend helper is opened in
 * try-with-resources and closed when each test ends, and a user is signed in against it. run()
 * then selects the first listed target and presses continue on each step fragment in the order
 * given, then reads the result rows. Each test compares the list of row verdicts, in adapter
 * order, with the expected list. The receipt test needs no Backend. It sets the static user fields
 * that the mail text is built from, then reads the chooser intent that each send button starts.
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.controller.UserController;
import fenlavia.io.inspy.v1.fragments.help.CheckBlockingFragment;
import fenlavia.io.inspy.v1.fragments.help.CheckFeedFragment;
import fenlavia.io.inspy.v1.fragments.help.FollowingCountFragment;
import fenlavia.io.inspy.v1.fragments.help.ReceiptNumberFragment;
import fenlavia.io.inspy.v1.fragments.help.SeeReceiptNumberFragment;
import fenlavia.io.inspy.v1.fragments.help.TimeFollowingFragment;
import fenlavia.io.inspy.v1.model.RowResult;
import fenlavia.io.inspy.v1.model.User;

/** Jobs 14 to 16: the help flows from their start to their results, and the receipt mail. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Returns the view with this id from the first attached fragment that is an instance of the
     * page class. The search walks the fragments the support fragment manager currently holds. If
     * none matches it throws an AssertionError, so a wrong step order fails with the page's name.
     */
    private static View in(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    /**
     * Waits until the step's continue button is visible and only then clicks it. A step therefore
     * advances only once its own page shows that button.
     */
    private static void next(FragmentActivity activity, Class<? extends Fragment> page) {
        View next = in(activity, page, R.id.bt_continue);
        Wait.until(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
    }

    /** Chooses the first target, steps through the checks and gives the result rows' verdicts. */
    private static List<Boolean> run(FragmentActivity flow, List<Class<? extends Fragment>> steps) {
        // The target list loads asynchronously, so it must have at least one row before position 0
        // is clicked.
        ListView users = flow.findViewById(R.id.lv_users);
        Wait.until(() -> users.getAdapter().getCount() > 0);
        // Clicking position 0 with a null view and id 0 selects the first target and starts the
        // step pages.
        users.performItemClick(null, 0, 0);
        // Steps must be listed in the order the pager shows them, because in() fails when the
        // named fragment is not attached.
        for (Class<? extends Fragment> step : steps) {
            next(flow, step);
        }
        ListView results = flow.findViewById(R.id.lv_list_results);
        List<Boolean> verdicts = new ArrayList<>();
        // Each row's isSuccess() is read in adapter order, so the expected list's positions match
        // the result rows one to one.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            verdicts.add(((RowResult) results.getAdapter().getItem(i)).isSuccess());
        }
        return verdicts;
    }

    @Test
    public void noInteractionGivesFourVerdictsFromTheBackendsData() throws Exception {
        try (Backend backend = new Backend()) {
            Backend.signIn("ana");
            User carla = new User("carla");
            carla.remId = "2001";
            boolean[] added = {false};
            // The one-element array lets the lambda set a flag; the test waits on it so the target
            // exists on the Backend before the flow lists targets. The error callback is null.
            TargetController.add(Collections.singletonList(carla), response -> added[0] = true, null);
            Wait.until(() -> added[0]);

            NoInteractionActivity flow = Robolectric.setupActivity(NoInteractionActivity.class);
            List<Boolean> verdicts = run(flow, List.of(TimeFollowingFragment.class, CheckFeedFragment.class,
                    FollowingCountFragment.class, CheckBlockingFragment.class));
            // Feed reachable, followed for 2 days only, 650 follows, not blocked.
            assertEquals(List.of(true, false, true, true), verdicts);
        }
    }

    @Test
    public void missingInteractionsFailsOverSevenHundredFollows() throws Exception {
        try (Backend backend = new Backend()) {
            Backend.signIn("bruno");
            MissingInteractionsActivity flow = Robolectric.setupActivity(MissingInteractionsActivity.class);
            List<Boolean> verdicts = run(flow, List.of(CheckFeedFragment.class, FollowingCountFragment.class,
                    CheckBlockingFragment.class));
            assertEquals(List.of(true, false, true), verdicts);
        }
    }

    @Test
    public void aCheckThatCannotReachTheBackendLetsTheFlowGoOn() throws Exception {
        try (Backend backend = new Backend()) {
            Backend.signIn("bruno");
            MissingInteractionsActivity flow = Robolectric.setupActivity(MissingInteractionsActivity.class);
            ListView users = flow.findViewById(R.id.lv_users);
            Wait.until(() -> users.getAdapter().getCount() > 0);
            // The token is changed only after the target list has loaded. The list therefore comes
            // from a valid session, and only the later checks see the expired token.
            AuthController.API_TOKEN = "expired";
            List<Boolean> verdicts = run(flow, List.of(CheckFeedFragment.class, FollowingCountFragment.class,
                    CheckBlockingFragment.class));
            assertEquals(List.of(false, true, false), verdicts);
        }
    }

    @Test
    public void aRecreatedFlowGoesOnToItsNextStep() throws Exception {
        try (Backend backend = new Backend()) {
            Backend.signIn("bruno");
            for (Class<? extends MultiStepsActivity> help : List.of(NoInteractionActivity.class, MissingInteractionsActivity.class)) {
                // setup() followed by recreate() destroys the activity and builds it again, so the
                // click below runs on the recreated instance.
                MultiStepsActivity flow = Robolectric.buildActivity(help).setup().recreate().get();
                ListView users = flow.findViewById(R.id.lv_users);
                Wait.until(() -> users.getAdapter().getCount() > 0);
                users.performItemClick(null, 0, 0);
                // Pager page 1 is the step after the target list, for both help activities in the
                // loop.
                assertEquals(1, ((ViewPager) flow.findViewById(R.id.pager)).getCurrentItem());
            }
        }
    }

    @Test
    public void theReceiptHelpMailsTheNumberToSupport() {
        // These static fields fill the mail text: "Ana Lima" and "ana" give "Ana Lima(ana)" in the
        // asserted message.
        UserController.USER_NAME = "Ana Lima";
        UserController.USERNAME = "ana";
        ReceiptNumberActivity help = Robolectric.setupActivity(ReceiptNumberActivity.class);
        ((EditText) in(help, ReceiptNumberFragment.class, R.id.et_search_box)).setText("GPA.1");
        in(help, ReceiptNumberFragment.class, R.id.bt_send_receipt).performClick();
        // The started activity is a chooser, so the mail intent itself is read from its
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello I am Ana Lima(ana) here is my receipt number: GPA.1", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping this link shows SeeReceiptNumberFragment, which has its own search box and send
        // button.
        in(help, ReceiptNumberFragment.class, R.id.tv_receipt_number_how_see).performClick();
        ((EditText) in(help, SeeReceiptNumberFragment.class, R.id.et_search_box)).setText("GPA.2");
        in(help, SeeReceiptNumberFragment.class, R.id.bt_send_receipt).performClick();
        mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello i am Ana Lima(ana) here is my receipt number: GPA.2", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
