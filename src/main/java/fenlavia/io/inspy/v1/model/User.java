/*
 * Sugar ORM record for a tracked account, parsed from JSON and serialized back to JSON. The
 * removed flag marks users for RemoveFriendService to delete from the server. The pro flag is set
 * by PurchaseService. Equality is by username, and the static toJson joins several users into one
 * JSON array.
 */
package fenlavia.io.inspy.v1.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class User extends SugarRecord {
    public long id;
    /**
     * Unique remote id; the username, not this value, decides equality.
     */
    @Unique
    public String remId;
    public String username;
    public String name;
    public String photo;
    /**
     * Set to mark the user for deletion; RemoveFriendService picks up rows where it is 1.
     */
    public boolean removed = false;
    public boolean notify = true;
    public int unreaded;
    public boolean pro = false;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public User(JSONObject jsonUser) throws JSONException {
        this.remId = jsonUser.getString("id");
        this.username = jsonUser.getString("username");
        this.name = jsonUser.getString("full_name");
        this.photo = jsonUser.getString("profile_picture");
        // An absent notify key leaves notifications on.
        this.notify = jsonUser.optBoolean("notify", true);

    }

    /**
     * For payloads whose id and photo sit under other keys; the caller passes those key names,
     * while username and full_name keys stay fixed.
     */
    public User(JSONObject jsonUser, String remIdKey, String photoKey, boolean pro) throws JSONException {
        this.remId = jsonUser.getString(remIdKey);
        this.username = jsonUser.getString("username");
        this.name = jsonUser.getString("full_name");
        this.photo = jsonUser.getString(photoKey);
        this.notify = jsonUser.optBoolean("notify", true);
        this.pro = pro;

    }


    /**
     * Writes the same keys the one-argument constructor reads. Because notify and pro are left
     * out, a round trip restores notify as true and pro as false.
     */
    public String toJson() {
        Map<String, String> map = new HashMap<>();
        map.put("id", remId);
        map.put("username", username);
        map.put("full_name", name);
        map.put("profile_picture", photo);
        return new JSONObject(map).toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two records with different remIds but the same username count as equal; a null username
        // on this object throws.
        return username.equals(((User) o).username);
    }

    /**
     * Example: two users yield "[{...},{...}]", replacing the final comma with the bracket; an
     * empty list yields "[]".
     */
    public static String toJson(List<User> users) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (User u : users) {
            sb.append(u.toJson()).append(",");
        }
        // the last character is the trailing comma, unless the list is empty
        if (users.isEmpty()) {
            sb.append(']');
        } else {
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }
}
