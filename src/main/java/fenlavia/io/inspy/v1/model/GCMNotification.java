/*
 * Sugar ORM record that pairs a username with a count. The two-argument constructor stores its
 * target argument as that username.
 */
package fenlavia.io.inspy.v1.model;

import com.orm.SugarRecord;

public class GCMNotification extends SugarRecord {
    public long id;
    public String username;
    public int count;

    public GCMNotification() {
    }

    public GCMNotification(String target, int count) {
        this.username = target;
        this.count = count;
    }

}
