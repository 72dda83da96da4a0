/*
 * Callback that ActionsAdapter and FriendsPickerAdapter invoke when binding their last row.
 */
package fenlavia.io.inspy.v1.adapter;

public interface LoadMoreListener {

    public void loadMore();

}
