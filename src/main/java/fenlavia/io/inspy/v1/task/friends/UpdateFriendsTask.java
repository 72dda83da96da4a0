/*
 * Merges the server's target lists with locally stored users on a background thread. It builds
 * users from "targets_pro" and "targets", keyed by username, and copies stored unread counts onto
 * them. It adds the counts from "updates" and saves the users that received updates. It then
 * records the current time as the last update, both in TargetController and in preferences. The
 * users reach the listener with code 100, pro targets first.
 */
package fenlavia.io.inspy.v1.task.friends;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.TaskListener;

public class UpdateFriendsTask extends AsyncTask<JSONObject, Void, List<User>> {

    // Fields
    private TaskListener<List<User>> mListener;
    private Context mContext;

    public UpdateFriendsTask(TaskListener<List<User>> listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected List<User> doInBackground(JSONObject... params) {
        if (params.length > 0) {
            try {
                // Keying by username means one entry per username; later puts replace earlier
                // ones.
                HashMap<String, User> usersByName = new HashMap<>();

                JSONArray data = params[0].getJSONArray("targets_pro");
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    User user = new User(data.getJSONObject(i), "instagram_id", "photo", true);
                    usersByName.put(user.username, user);
                }

                // "targets" is read after "targets_pro", so a username present in both keeps the
                // entry built with the flag false.
                data = params[0].getJSONArray("targets");
                len = data.length();
                for (int i = 0; i < len; i++) {
                    User user = new User(data.getJSONObject(i), "instagram_id", "photo", false);
                    usersByName.put(user.username, user);
                }

                // Carry over the unread counts already stored locally
                Iterator<User> iterator = User.findAll(User.class);
                while (iterator.hasNext()) {
                    User user = iterator.next();
                    // Stored users the server no longer lists are ignored and do not appear in the
                    // result.
                    if (usersByName.containsKey(user.username)) {
                        usersByName.get(user.username).unreaded = user.unreaded;
                    }
                }

                JSONArray updates = params[0].getJSONArray("updates");
                len = updates.length();

                for (int i = 0; i < len; i++) {
                    String username = updates.getJSONObject(i).getString("target");
                    User user = usersByName.get(username);
                    if (user != null) {
                        // The three counts are added to the carried-over unread total. Example:
                        // stored unreaded 2 with following 1, like 3 and comment 0 gives 6. A
                        // missing key makes getInt throw, and the task then returns an empty list.
                        user.unreaded += (updates.getJSONObject(i).getInt("following") + updates.getJSONObject(i).getInt("like") + updates.getJSONObject(i).getInt("comment"));
                        usersByName.get(username).unreaded = user.unreaded;
                        // Only users named in "updates" are saved here; the others exist only in
                        // the returned list.
                        user.save();
                    }
                }
                // getTimeInMillis counts milliseconds since the epoch, which is the same in any
                // time zone.
                TargetController.LAST_UPDATE = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

                // LAST_UPDATE is persisted only after a full parse; a JSONException skips both
                // this and the timestamp above.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                editor.putLong("pref_last_update", TargetController.LAST_UPDATE);
                editor.commit();

                ArrayList<User> users = new ArrayList<>(usersByName.values());
                // Pro targets first
                Collections.sort(users, new Comparator<User>() {
                    @Override
                    public int compare(User lhs, User rhs) {
                        // Boolean.compare(false, true) is -1, and negating it gives 1, so pro
                        // users sort before the others. The sort is stable, so order within each
                        // group follows the HashMap iteration order.
                        return (Boolean.compare(lhs.pro, rhs.pro) * -1);
                    }
                });
                return users;
            } catch (JSONException e) {
            }

        }
        // With no argument or after a JSONException the listener receives an empty list, never
        // null.
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<User> result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onComplete(result, 100);
        }
    }
}
