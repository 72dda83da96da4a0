/*
 * Shows users as rows of avatar, username and a check mark, with a search filter and a checked map
 * that callers read back. addItems appends each page to both the shown list and the full list. The
 * filter rebuilds the shown list from the full one on a worker thread, and binding the last row
 * asks the listener for more.
 */
package fenlavia.io.inspy.v1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenlavia.io.inspy.v1.ApplicationController;
import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.util.network.image.RoundedCornerNetworkImageView;

/**
 * Searchable, multi-select list of users. mOrigItems holds every loaded user and mItems holds
 * the current search result. Checked state is keyed by remId, so it survives filtering.
 */
public class FriendsPickerAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private ArrayList<User> mItems;
    private ArrayList<User> mOrigItems;
    private LoadMoreListener mListener;
    private ValueFilter valueFilter;
    /**
     * Maps remId to a checked flag. An absent key and a false value both render unchecked, but
     * getCheckedUsers counts any key that is present.
     */
    private HashMap<String, Boolean> mCheckedItems;

    public FriendsPickerAdapter(LayoutInflater inflater, LoadMoreListener listener) {
        mInflater = inflater;
        mListener = listener;
        mItems = new ArrayList<User>();
        mOrigItems = new ArrayList<User>();
        mCheckedItems = new HashMap<String, Boolean>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no empty-list guard here, so position must be in range.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fires whenever the last shown row binds, including the last row of a search result.
        if (mListener != null) {
            if (position == (mItems.size() - 1)) {
                mListener.loadMore();
            }
        }
        ViewHolder holder;
        // There is a single layout, so any non-null convertView carries a ViewHolder and can be
        // reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_friends_picker, parent, false);
            holder = new ViewHolder();
            holder.thumb = (RoundedCornerNetworkImageView) convertView.findViewById(R.id.iv_thumb);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.checked = (ImageView) convertView.findViewById(R.id.iv_friend_picked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = mItems.get(position);
        holder.username.setText(user.username);
        holder.thumb.setImageUrl(user.photo, ApplicationController.getInstance().getImageLoader());
        // The null test comes first because unboxing a missing Boolean would throw
        // NullPointerException.
        if ((mCheckedItems.get(user.remId) != null) && mCheckedItems.get(user.remId)) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show on the next bind.
     */
    public HashMap<String, Boolean> getCheckedItens() {
        return mCheckedItems;
    }

    public ArrayList<User> getCheckedUsers() {
        ArrayList<User> users = new ArrayList<User>();
        // Walks mItems, the shown list, and keeps each user whose remId has any entry in the map,
        // whatever its value.
        for (User user : mItems) {
            if (mCheckedItems.containsKey(user.remId)) users.add(user);
        }
        return users;
    }

    public void addItems(List<User> items) {
        mItems.addAll(items);
        // Locked on mOrigItems to match ValueFilter, which reads this list on its worker thread.
        synchronized (mOrigItems) {
            mOrigItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public RoundedCornerNetworkImageView thumb;
        public TextView username;
        public ImageView checked;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            synchronized (mOrigItems) {
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<User> filterList = new ArrayList<User>();
                    for (int i=0; i < mOrigItems.size(); i++) {
                        // Case-insensitive substring test on name or username. For example, "ann"
                        // upper-cased to "ANN" matches a name Joanna or a username hannah_b.
                        if ((mOrigItems.get(i).name.toUpperCase()).contains(constraint.toString().toUpperCase())
                                || (mOrigItems.get(i).username.toUpperCase()).contains(constraint.toString().toUpperCase())) {
                            filterList.add(mOrigItems.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = mOrigItems.size();
                    // A copy, so that later pages are not added twice to the view.
                    results.values = new ArrayList<User>(mOrigItems);
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and swaps the list object itself. With an empty search, that
            // object is the copy made above.
            mItems = (ArrayList<User>) results.values;
            notifyDataSetChanged();
        }
    }


}
