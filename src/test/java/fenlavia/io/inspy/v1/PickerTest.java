/*
 * Covers the friend picker in two ways. The first test runs FriendsPickerActivity against the
 * Backend: it pages, searches, checks rows, confirms, and then inspects the saved User rows and
 * the Backend's target list. The second test drives FriendsPickerAdapter alone. It shows how the
 * filter and the checked map combine into getCheckedUsers().
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import fenlavia.io.inspy.v1.adapter.FriendsPickerAdapter;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.User;

/** Job 4: the follows a page at a time, a search, two checked, confirmed as targets. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void twoCheckedFollowsBecomeTargets() throws Exception {
        try (Backend backend = new Backend()) {
            Backend.signIn("ana");
            FriendsPickerActivity picker = Robolectric.setupActivity(FriendsPickerActivity.class);
            ListView list = picker.findViewById(R.id.lv_friends);
            // The second page comes when the first page's last row is shown.
            Wait.until(() -> list.getAdapter().getCount() == 7);

            ((EditText) picker.findViewById(R.id.et_search_box)).setText("AR");
            // The search "AR" narrows the seven loaded rows to two.
            Wait.until(() -> list.getAdapter().getCount() == 2);
            // Row 1 is clicked three times, and the test expects two saved targets afterwards. An
            // odd number of clicks therefore leaves row 1 checked, alongside row 0.
            list.performItemClick(null, 0, 0);
            list.performItemClick(null, 1, 1);
            list.performItemClick(null, 1, 1);
            list.performItemClick(null, 1, 1);
            shadowOf(picker).clickMenuItem(R.id.action_confirm);

            Wait.until(() -> shadowOf(picker).peekNextStartedActivity() != null);
            assertEquals(TargetsNewActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
            // The saved rows are read ordered by the rem_id column, so their order is fixed for
            // the assertions.
            List<User> stored = User.find(User.class, null, null, null, "rem_id", null);
            assertEquals(Arrays.asList("carla", "eva"), Arrays.asList(stored.get(0).remId, stored.get(1).remId));
            assertEquals(Arrays.asList("2001", "2003"), Arrays.asList(stored.get(0).username, stored.get(1).username));
            // The Backend's target list, read at URL_UPDATE formatted with 0, must hold exactly
            // the two confirmed users.
            assertEquals(2, Backend.get(String.format(TargetController.URL_UPDATE, 0)).getJSONArray("targets").length());
        }
    }

    /**
     * Builds an unsaved User from the username, then sets its id and name.
     */
    private static User user(String id, String username, String name) {
        User user = new User(username);
        user.remId = id;
        user.name = name;
        return user;
    }

    @Test
    public void theSearchMatchesNameOrUsernameAndChecksFollowTheShownRows() {
        // The adapter is built from an inflater on the application context, with null as its
        // second argument.
        FriendsPickerAdapter adapter = new FriendsPickerAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
        adapter.addItems(Arrays.asList(user("1", "carla", "Carla Souza"), user("2", "hugo", "Hugo Costa"),
                user("3", "iris", "Iris Prado")));
        // The checked map is keyed by user id: "1" is checked and "3" is set to false.
        adapter.getCheckedItens().put("1", true);
        adapter.getCheckedItens().put("3", false);

        // "SOUZA" matches Carla through her name despite the case difference, and only she is
        // shown. One shown row counts as checked.
        adapter.getFilter().filter("SOUZA");
        Wait.until(() -> adapter.getCount() == 1);
        assertEquals("carla", ((User) adapter.getItem(0)).username);
        assertEquals(1, adapter.getCheckedUsers().size());

        // "ri" leaves only iris shown.
        adapter.getFilter().filter("ri");
        Wait.until(() -> adapter.getCount() == 1);
        assertEquals("iris", ((User) adapter.getItem(0)).username);
        assertEquals("iris", adapter.getCheckedUsers().get(0).username);

        // An empty filter shows all three rows again, and two of them are reported as checked.
        adapter.getFilter().filter("");
        Wait.until(() -> adapter.getCount() == 3);
        assertEquals(2, adapter.getCheckedUsers().size());
        // With the search cleared, a later page shows once.
        adapter.addItems(Arrays.asList(user("4", "joao", "Joao Dias")));
        // The later page adds exactly one row, so the count goes from 3 to 4.
        assertEquals(4, adapter.getCount());
    }
}
