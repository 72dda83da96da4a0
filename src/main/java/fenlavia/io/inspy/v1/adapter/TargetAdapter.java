/*
 * Shows target users as swipeable rows: avatar, a text label, an unread badge, a pro mark, and
 * star and trash icons parked off screen until a swipe. Before display, each User has its username
 * and remId swapped unless username parses as a long. The swap is done in place on the shared
 * objects, both in addItems and again at bind time. A failed avatar load starts
 * UpdateProfilePhotoService for that row's user, which the error listener finds through the
 * thumb's tag.
 */
package fenlavia.io.inspy.v1.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import fenlavia.io.inspy.v1.ApplicationController;
import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.service.UpdateProfilePhotoService;
import fenlavia.io.inspy.v1.util.Constants;
import fenlavia.io.inspy.v1.util.network.image.RoundedCornerNetworkImageView;

public class TargetAdapter extends BaseAdapter {

    private ArrayList<User> mItems;
    private LayoutInflater mInflater;

    public TargetAdapter(LayoutInflater inflater) {
        mInflater = inflater;
        mItems = new ArrayList<User>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_friends_swiper, parent, false);
            holder = new ViewHolder();
            holder.thumb = (RoundedCornerNetworkImageView) convertView.findViewById(R.id.iv_thumb);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.badge = (TextView) convertView.findViewById(R.id.tv_badge);
            holder.pro = (ImageView) convertView.findViewById(R.id.iv_pro);
            holder.star = (ImageView) convertView.findViewById(R.id.star);
            holder.trash = (ImageView) convertView.findViewById(R.id.trash);
            holder.thumb.setDefaultImageResId(R.drawable.avatar);
            holder.thumb.setErrorImageResId(R.drawable.avatar);
            // Set once per inflated view. The user is read from the thumb's tag, which getView
            // rewrites on every bind, so the listener always refers to the row's current user.
            holder.thumb.setErrorListener(new NetworkImageView.NetworkErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error, View v) {
                    User user = (User) v.getTag();
                    Intent i = new Intent(mInflater.getContext(), UpdateProfilePhotoService.class);
                    i.putExtra(UpdateProfilePhotoService.EXTRA_USER, user.username);
                    mInflater.getContext().startService(i);
                }
            });

            // Move the swipe actions off screen until the row is swiped
            ObjectAnimator.ofFloat(holder.star, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
            // setDuration(0) applies the move at once. x is measured from the parent's left edge,
            // so DISPLAY_WIDTH places the icon just past the right side.
            ObjectAnimator.ofFloat(holder.trash, "x", Constants.DISPLAY_WIDTH).setDuration(0).start();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = mItems.get(position);
        // username is expected to hold the numeric id; swap the fields if they are reversed
        try {
            // Long.parseLong also throws NumberFormatException on null, so a null username is
            // swapped too. Once swapped, a numeric username parses, so later binds leave the
            // fields alone.
            Long.parseLong(user.username);
        } catch (NumberFormatException nfe) {
            String aux = user.username;
            user.username = user.remId;
            user.remId = aux;
        }
        // The label shows remId, which after a swap holds the original non-numeric username.
        holder.username.setText(user.remId);
        holder.thumb.setTag(user);
        holder.thumb.setImageUrl(user.photo, ApplicationController.getInstance().getImageLoader());
        // Star and trash carry the row position as their tag, updated on each bind so recycled
        // icons point at the current row.
        holder.star.setTag(position);
        holder.trash.setTag(position);
        if (user.pro) {
            holder.pro.setVisibility(View.VISIBLE);
        } else {
            holder.pro.setVisibility(View.GONE);
        }
        // A count of zero hides the badge but keeps its space. Any other value, negative included,
        // is shown as it is.
        if (user.unreaded == 0) {
            holder.badge.setVisibility(View.INVISIBLE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(String.valueOf(user.unreaded));
        }
        return convertView;
    }

    /**
     * Replaces the contents of the existing list by copying from items, without swapping fields;
     * getView does the swap at bind time.
     */
    public void setItems(List<User> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<User> items) {
        // Same swap as in getView, done up front so stored users are already normalised before
        // they are shown.
        for (User user : items) {
            try {
                Long.parseLong(user.username);
            } catch (NumberFormatException nfe) {
                String aux = user.username;
                user.username = user.remId;
                user.remId = aux;
            }
        }
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public RoundedCornerNetworkImageView thumb;
        public TextView username;
        public TextView badge;
        public ImageView pro;
        public ImageView star;
        public ImageView trash;
    }
}
