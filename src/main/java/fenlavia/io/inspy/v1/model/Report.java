/*
 * Plain holder for four status values, with getters and setters. It is not a Sugar record, so it
 * is never persisted. The is/has helpers turn the raw values into yes/no checks. The fixed
 * thresholds are at most 3 days following and more than 700 accounts followed.
 */
package fenlavia.io.inspy.v1.model;

public class Report {

    private boolean feedStatus;
    private int daysFollowing;
    private boolean friendshipStatus;
    private int followingCount;

    @Override
    public String toString() {
        return "Report{" +
                "feedStatus=" + feedStatus +
                ", daysFollowing=" + daysFollowing +
                ", friendshipStatus=" + friendshipStatus +
                ", followingCount=" + followingCount +
                '}';
    }

    public boolean isFeedStatus() {
        return feedStatus;
    }

    public void setFeedStatus(boolean feedStatus) {
        this.feedStatus = feedStatus;
    }

    public int getDaysFollowing() {
        return daysFollowing;
    }

    public void setDaysFollowing(int daysFollowing) {
        this.daysFollowing = daysFollowing;
    }

    public boolean isFriendshipStatus() {
        return friendshipStatus;
    }

    public void setFriendshipStatus(boolean friendshipStatus) {
        this.friendshipStatus = friendshipStatus;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    /**
     * Same value as isFeedStatus, under a name that reads as a check.
     */
    public boolean isFeedOK() {
        return feedStatus;
    }

    /**
     * Three days counts as short and four does not.
     */
    public boolean isTimeFollowingShort() {
        return daysFollowing <= 3;
    }

    /**
     * Returns friendshipStatus unchanged, so whoever fills the report must set it true for the
     * blocked-or-unfollowed case.
     */
    public boolean hasBeenBlockedOrUnfollowed() {
        return friendshipStatus;
    }

    /**
     * A count of exactly 700 is not over the limit; 701 is.
     */
    public boolean isFollowingMoreThanLimit() {
        return followingCount > 700;
    }
}
