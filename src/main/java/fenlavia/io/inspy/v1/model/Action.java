/*
 * Sugar ORM record for one like, comment or follow, built from a JSON object. The type constant
 * given to the JSON constructor decides which optional fields are read. getDate turns the stored
 * millisecond timestamp into a short relative age. Equality rests on the remote id alone.
 */
package fenlavia.io.inspy.v1.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Action extends SugarRecord {
    /**
     * Millisecond spans used by getDate; a day is 86,400,000, which still fits in an int.
     */
    public static final int DAYS = 1000 * 60 * 60 * 24;
    public static final int HOURS = 1000 * 60 * 60;
    public static final int MINUTES = 1000 * 60;
    /**
     * Values for type; the JSON constructor switches on them to pick which keys to read.
     */
    public static final int TYPE_LIKE = 10;
    public static final int TYPE_COMMENT = 11;
    public static final int TYPE_FOLLOWING = 12;
    public long id;
    /**
     * Remote id of the action; the unique constraint keeps one row per remote action.
     */
    @Unique
    public String remId;
    public String follower;
    public String actionUser;
    /**
     * Defaults to true and is not set by any constructor shown.
     */
    public boolean isPhoto = true;
    public String actionUserPhoto;
    public String photo;
    public String media;
    public String videoUrl;
    public long date;
    public String link;
    public int type;
    public String comment;

    public Action() {
    }

    public Action(String remId) {
        this.remId = remId;
    }

    public Action(JSONObject jsonAction, int type) throws JSONException {
        this.remId = jsonAction.getString("id");
        this.follower = jsonAction.getString("follower");
        this.actionUser = jsonAction.getString("action_user");
        // The server sends seconds; multiplying by 1000 gives the milliseconds that getDate
        // subtracts from the current time.
        this.date = jsonAction.getLong("datetime") * 1000;
        this.type = type;
        // A type outside the three constants reads only the common fields above. A comment falls
        // through into the like branch, so action_link is read twice from the same key.
        switch (type) {
            case TYPE_COMMENT:
                this.comment = jsonAction.getString("action_comment");
                this.link = jsonAction.getString("action_link");
                // a comment also carries the photo fields of a like
            case TYPE_LIKE:
                this.photo = jsonAction.getString("action_photo");
                this.media = jsonAction.getString("action_media");
                this.link = jsonAction.getString("action_link");
                break;
            case TYPE_FOLLOWING:
                this.actionUserPhoto = jsonAction.getString("action_photo");
                break;
        }


    }

    /**
     * Example: 90 minutes old gives 90 > 60 minutes and 1 hour ≤ 24, so "1h". Exactly 60 minutes
     * stays "60m". 30 hours gives "1d".
     */
    public String getDate() {
        long diff = Calendar.getInstance().getTimeInMillis() - date;
        if ((diff / MINUTES > 60)) {
            if (diff / HOURS > 24) {
                return String.format("%dd", diff / DAYS);
            } else {
                return String.format("%dh", diff / HOURS);
            }
        } else {
            return String.format("%dm", diff / MINUTES);
        }
    }

    @Override
    public String toString() {
        return "Action{" +
                "id=" + id +
                ", remId='" + remId + '\'' +
                ", follower='" + follower + '\'' +
                ", actionUser='" + actionUser + '\'' +
                ", actionUserPhoto='" + actionUserPhoto + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // The argument must be a non-null Action with a non-null remId, or the cast or call
        // throws.
        return remId.equals(((Action) o).remId);
    }
}
