package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fenlavia.io.inspy.v1.adapter.ActionsAdapter;
import fenlavia.io.inspy.v1.controller.ActionController;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.action.ParseActionTask;

/** Jobs 8 and 9: a target's feed from the backend, and a photo's details. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static void openTarget() throws Exception {
        Backend.signIn("bruno");
        User carla = new User("2001");
        carla.remId = "carla";
        TargetController.current = carla;
    }

    private static List<Integer> types(ListView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            types.add(((Action) list.getAdapter().getItem(i)).type);
        }
        return types;
    }

    @Test
    public void theBackendsActionsShowNewestFirstAndNarrowByType() throws Exception {
        try (Backend backend = new Backend()) {
            openTarget();
            FeedActivity feed = Robolectric.setupActivity(FeedActivity.class);
            ListView list = feed.findViewById(R.id.lv_actions);
            Wait.until(() -> list.getAdapter().getCount() == 7);
            assertEquals(List.of(11, 12, 10, 10, 12, 11, 10), types(list));
            assertEquals(7, Action.count(Action.class));
            // The media's owner comes from the photo details the row asked for.
            Wait.until(() -> "julia".equals(Action.find(Action.class, "rem_id = ?", "e7").get(0).actionUser));
            // A follow row has no link; a comment row reusing its view has one again.
            View follow = list.getAdapter().getView(1, null, list);
            assertEquals(View.INVISIBLE, follow.findViewById(R.id.go_instagram).getVisibility());
            assertEquals(View.VISIBLE, list.getAdapter().getView(0, follow, list).findViewById(R.id.go_instagram).getVisibility());

            // Not pro: past the fifth row, only the limited row.
            assertNull(list.getAdapter().getView(4, null, list).findViewById(R.id.iv_placeholder));
            assertNotNull(list.getAdapter().getView(5, null, list).findViewById(R.id.iv_placeholder));
            TextView limited = list.getAdapter().getView(6, null, list).findViewById(R.id.tv_action);
            assertEquals(feed.getString(R.string.action_photo_like_limited) + " ", limited.getText().toString());

            feed.findViewById(R.id.rb_likes).performClick();
            Wait.until(() -> list.getAdapter().getCount() == 3);
            feed.findViewById(R.id.rb_follows).performClick();
            Wait.until(() -> list.getAdapter().getCount() == 2);

            list.performItemClick(null, 0, 0);
            assertNull(shadowOf(feed).getNextStartedActivity());
            feed.findViewById(R.id.rb_comments).performClick();
            Wait.until(() -> list.getAdapter().getCount() == 2);
            list.performItemClick(null, 0, 0);
            assertEquals("e7", ActionController.current.remId);
            assertEquals(PhotoActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static Action action(String media, int type) {
        Action action = new Action("a-" + media);
        action.media = media;
        action.type = type;
        action.actionUser = "lucas";
        return action;
    }

    private static void filter(ActionsAdapter adapter, String type) {
        boolean[] done = {false};
        adapter.getFilter().filter(type, count -> done[0] = true);
        Wait.until(() -> done[0]);
    }

    @Test
    public void pagesJoinTheFeedOnceAndFollowTheTypeShown() {
        ActionsAdapter adapter = new ActionsAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
        Action comment = action("m1", Action.TYPE_COMMENT);
        adapter.addItems(List.of(action("m2", Action.TYPE_LIKE), comment));
        filter(adapter, "");
        adapter.addItems(List.of(action("m3", Action.TYPE_FOLLOWING)));
        assertEquals(3, adapter.getCount());

        filter(adapter, "l");
        adapter.addItems(List.of(comment, action("m4", Action.TYPE_COMMENT)));
        assertEquals(1, adapter.getCount());
        filter(adapter, "");
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void aRowsDetailsFillItsOwnActionAfterTheTypeChanged() throws Exception {
        try (Backend backend = new Backend()) {
            openTarget();
            ActionsAdapter adapter = new ActionsAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
            Action like = action("m2", Action.TYPE_LIKE);
            Action comment = action("m1", Action.TYPE_COMMENT);
            like.actionUser = null;
            comment.actionUser = null;
            adapter.addItems(List.of(like, comment));
            // The like's row asks for its photo's details; the comments are shown before they come.
            adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
            adapter.getFilter().filter("c");
            Wait.until(() -> like.actionUser != null);
            assertEquals("lucas", like.actionUser);
            assertNull(comment.actionUser);
        }
    }

    @Test
    public void aVideoShowsItsLikesCommentsAndPlays() throws Exception {
        try (Backend backend = new Backend()) {
            openTarget();
            ActionController.current = action("m2", Action.TYPE_LIKE);
            PhotoActivity photo = Robolectric.setupActivity(PhotoActivity.class);
            TextView likes = photo.findViewById(R.id.tv_like_count);
            Wait.until(() -> likes.getText().length() > 0);
            assertEquals("2 likes", likes.getText().toString());
            assertEquals("diego Great goal", ((TextView) photo.findViewById(R.id.tv_comments)).getText().toString().trim());
            assertTrue(((TextView) photo.findViewById(R.id.tv_action)).getText().toString()
                    .startsWith("carla " + photo.getString(R.string.action_video_like) + " lucas"));

            VideoView video = photo.findViewById(R.id.video);
            photo.findViewById(R.id.iv_photo).performClick();
            assertEquals(R.drawable.ic_pause, shadowOf(((android.widget.ImageView) photo.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
            assertTrue(video.isPlaying());
            photo.findViewById(R.id.iv_photo).performClick();
            assertEquals(R.drawable.ic_play, shadowOf(((android.widget.ImageView) photo.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aFailedAnswerShowsTheError() throws Exception {
        try (Backend backend = new Backend()) {
            openTarget();
            ActionController.current = action("gone", Action.TYPE_COMMENT);
            PhotoActivity photo = Robolectric.setupActivity(PhotoActivity.class);
            Wait.until(() -> photo.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private static List<Action> parse(String json) throws Exception {
        AtomicReference<List<Action>> result = new AtomicReference<>();
        boolean[] done = {false};
        new ParseActionTask((data, code) -> {
            result.set(data);
            done[0] = true;
        }).execute(new JSONArray(json));
        Wait.until(() -> done[0]);
        return result.get();
    }

    @Test
    public void parsingSavesEachTypeAndStopsAtABrokenEntry() throws Exception {
        String like = "{'like':{'id':'1','follower':'7','action_user':'u','datetime':1,'action_photo':'p','action_media':'m','action_link':'l'}}";
        String following = "{'following':{'id':'2','follower':'7','action_user':'u','datetime':2,'action_photo':'p'}}";
        String comment = "{'comment':{'id':'3','follower':'7','action_user':'u','datetime':3,'action_comment':'c','action_photo':'p','action_media':'m','action_link':'l'}}";

        List<Action> actions = parse("[" + like + "," + following + "," + comment + "]");
        assertEquals(List.of(10, 12, 11), List.of(actions.get(0).type, actions.get(1).type, actions.get(2).type));
        assertEquals("c", actions.get(2).comment);
        assertEquals("m", actions.get(2).media);
        assertEquals(3, Action.count(Action.class));

        assertNull(parse("[]"));
        assertEquals(1, parse("[" + like + ",{'other':{}}]").size());
    }
}
