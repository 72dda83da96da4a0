/*
 * Backs a feed list of Action items with two row layouts: full rows with thumbnail, avatar,
 * comment text and a button that opens the action's link, and reduced rows for a non-pro current
 * target past the first few positions. mOrigItems keeps every action added, while mItems is what
 * the list shows: either the same items or the output of TypeFilter. Binding a row can start
 * network requests through ActionController. Each response is parsed by ParserTask into the Action
 * that asked, which saves it and refreshes the list, so the next bind shows the new fields.
 * Binding the last row also asks the LoadMoreListener for another page.
 */
package fenlavia.io.inspy.v1.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.ApplicationController;
import fenlavia.io.inspy.v1.PhotoActivity;
import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.controller.ActionController;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.util.network.image.RoundedCornerNetworkImageView;
import fenlavia.io.view.button.OpenSansSemiBold;

public class ActionsAdapter extends BaseAdapter implements Filterable, View.OnClickListener {

    /**
     * Must be assigned by the owner before a row button is clicked, because onClick uses it both
     * to start the viewer and to show the fallback toast.
     */
    public Context context;
    /**
     * Rows on screen. With no filter active these are the same items as mOrigItems; otherwise this
     * is the list published by TypeFilter, which replaces it as a whole.
     */
    private List<Action> mItems;
    /**
     * Every action ever added, deduplicated by equals. The filter always reads from this list,
     * never from mItems.
     */
    private List<Action> mOrigItems;
    private LayoutInflater mInflater;
    private LoadMoreListener mListener;
    private TypeFilter typeFilter;
    /**
     * Last constraint published by the filter. A non-empty value tells addItems to re-run the
     * filter instead of appending to mItems.
     */
    private CharSequence mConstraint;

    public ActionsAdapter(LayoutInflater inflater, LoadMoreListener listener) {
        mInflater = inflater;
        mListener = listener;
        mItems = new ArrayList<Action>();
        mOrigItems = new ArrayList<Action>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while the list is empty instead of indexing into it.
        return (mItems.size() > 0) ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding the last row (for example position 19 of 20) asks for the next page. This fires
        // on every bind of that row, so the listener can see repeated calls while a page is
        // loading.
        if (mListener != null) {
            if (position == (mItems.size() - 1)) {
                mListener.loadMore();
            }
        }
        // Non-pro targets only get full details for the first five rows
        if (!TargetController.current.pro && position > 4) {
            ViewHolderExpired holder = new ViewHolderExpired();
            Action action = mItems.get(position);
            // Both layouts share the recycler, so a recycled full row (tagged ViewHolder) is
            // dropped and a reduced row is inflated. Only a view already tagged ViewHolderExpired
            // is reused.
            if (convertView == null || convertView.getTag() instanceof ViewHolder) {
                convertView = mInflater.inflate(R.layout.row_feed_free, parent, false);
                holder.action = (TextView) convertView.findViewById(R.id.tv_action);
                holder.thumb = (ImageView) convertView.findViewById(R.id.iv_placeholder);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderExpired) convertView.getTag();
            }
            holder.tvDate.setText(action.getDate());
            holder.action.setText(updateLabel(action, false));
        } else {
            ViewHolder holder = new ViewHolder();
            // Mirror of the check above: a recycled reduced row is replaced by a freshly inflated
            // full row.
            if (convertView == null || convertView.getTag() instanceof ViewHolderExpired) {
                convertView = mInflater.inflate(R.layout.row_feed_new, parent, false);
                holder.thumb = (NetworkImageView) convertView.findViewById(R.id.iv_photo);
                holder.user = (RoundedCornerNetworkImageView) convertView.findViewById(R.id.iv_user);
                holder.action = (TextView) convertView.findViewById(R.id.tv_action);
                holder.button = (OpenSansSemiBold) convertView.findViewById(R.id.go_instagram);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.comment = (TextView) convertView.findViewById(R.id.tv_comments);
                // One listener, the adapter itself, serves every row. The URL it opens comes from
                // the button's tag, which is set on each bind.
                holder.button.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Action action = mItems.get(position);
            holder.action.setText(updateLabel(action, true));
            holder.tvDate.setText(action.getDate());
            // The tag is rewritten on each bind, so a recycled button opens this row's link and
            // not the previous one's.
            holder.button.setTag(action.link);
            if (action.comment != null) {
                Log.d("COMMENT", action.comment);
            }
            // Comment rows show their comment text; other rows keep the comment view's space but
            // hide it.
            if (action.type == Action.TYPE_COMMENT) {
                String commentDecoded = PhotoActivity.fixEncodingUnicode(action.comment);
                holder.comment.setText(
                        Html.fromHtml("<font color='#1d415f'><strong>" + commentDecoded + "</strong></font> ")
                );
                holder.comment.setVisibility(View.VISIBLE);
            } else {
                holder.comment.setVisibility(View.INVISIBLE);
            }
            // For follow rows the avatar replaces the media thumbnail. If the avatar URL is still
            // unknown, it is fetched and the row is filled in on a later bind.
            if (action.type == Action.TYPE_FOLLOWING) {
                holder.button.setVisibility(View.INVISIBLE);
                // Null and empty both mean there is no avatar yet. Until the response has been
                // parsed, each bind of this row sends another userInfo request.
                if(action.actionUserPhoto == null || action.actionUserPhoto.equals("")) {
                    requestUserPhoto(action.remId, position);
                } else {
                    holder.thumb.setVisibility(View.GONE);
                    holder.user.setVisibility(View.VISIBLE);
                    holder.user.setImageUrl(
                            action.actionUserPhoto,
                            ApplicationController.getInstance().getImageLoader()
                    );
                }
            } else {
                holder.button.setVisibility(View.VISIBLE);
                holder.user.setVisibility(View.INVISIBLE);
                // The literal string "null" also counts as missing, matching the check in
                // updateLabel. The request fills actionUser, actionUserPhoto and isPhoto, but the
                // thumbnail itself comes only from action.photo.
                if (action.actionUser == null || action.actionUser.equals("null")) {
                    requestPhoto(action.media, position);
                }
                // Without a photo URL the thumb is INVISIBLE rather than GONE, so the row keeps
                // its height.
                if (action.photo == null || action.photo.equals("")) {
                    holder.thumb.setVisibility(View.INVISIBLE);
                } else {
                    holder.thumb.setVisibility(View.VISIBLE);
                    // changeCDNUrl logs the URL and returns it as given.
                    String photoUrl = changeCDNUrl(action.photo);
                    holder.thumb.setImageUrl(
                            photoUrl,
                            ApplicationController.getInstance().getImageLoader()
                    );
                }
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so successive constraints go through the same Filter
        // instance.
        if (typeFilter == null) typeFilter = new TypeFilter();
        return typeFilter;
    }

    /**
     * mConstraint is left as it was, so after a clear any active type filter still applies to
     * later addItems calls.
     */
    public void clear() {
        if (mItems != null) mItems.clear();
        if (mOrigItems != null) mOrigItems.clear();
        mOrigItems = new ArrayList<Action>();
        mItems = new ArrayList<Action>();
        notifyDataSetChanged();
    }

    /**
     * Duplicates, as judged by Action.equals, are skipped. While a type filter is active, the new
     * actions reach the view through that filter.
     */
    public void addItems(List<Action> items) {
        // contains scans mOrigItems with equals, so each batch costs new items times loaded
        // actions comparisons; for example, 20 new against 200 loaded is up to 4000 checks.
        for (Action action : items) {
            if (!mOrigItems.contains(action)) {
                mOrigItems.add(action);
                if (TextUtils.isEmpty(mConstraint)) mItems.add(action);
            }
        }
        // Filtering runs asynchronously, so the new actions appear only once publishResults
        // replaces mItems. The notify below repaints the list as it stands now.
        if (!TextUtils.isEmpty(mConstraint)) getFilter().filter(mConstraint);
        notifyDataSetChanged();
    }

    private String changeCDNUrl(String url) {
        Log.d("url", url);
        return url;
    }

    /**
     * Builds the HTML label from the type and the pro flag. A follow has no limited variant.
     * Unknown types give only the username, or a single space.
     */
    private Spanned updateLabel(Action action, boolean pro) {
        StringBuilder text = new StringBuilder();
        // Example: a pro photo like by ann yields the action_photo_like text, then ann in bold
        // coloured HTML, then a space. The same action in a reduced row yields
        // action_photo_like_limited followed by a space.
        switch(action.type) {
            case Action.TYPE_LIKE:
                if (pro) {
                    if (action.isPhoto) {
                        text.append(mInflater.getContext().getString(R.string.action_photo_like));
                    } else {
                        text.append(mInflater.getContext().getString(R.string.action_video_like));
                    }
                } else {
                    if (action.isPhoto) {
                        text.append(mInflater.getContext().getString(R.string.action_photo_like_limited));
                    } else {
                        text.append(mInflater.getContext().getString(R.string.action_video_like_limited));
                    }
                }
                break;
            case Action.TYPE_COMMENT:
                if (pro) {
                    if (action.isPhoto) {
                        text.append(mInflater.getContext().getString(R.string.action_photo_comment));
                    } else {
                        text.append(mInflater.getContext().getString(R.string.action_video_comment));
                    }
                } else {
                    if (action.isPhoto) {
                        text.append(mInflater.getContext().getString(R.string.action_photo_comment_limited));
                    } else {
                        text.append(mInflater.getContext().getString(R.string.action_video_comment_limited));
                    }
                }
                break;
            case Action.TYPE_FOLLOWING:
                text.append(mInflater.getContext().getString(R.string.action_following));
                break;
            default:
                break;
        }

        // The name is appended only for pro labels and only when actionUser is set. A literal
        // "null" string from the data is treated as absent.
        if (action.actionUser != null && !action.actionUser.equals("null")) {
            if (pro) {
                text.append(" <font color='#1d415f'><strong>");
                text.append(action.actionUser);
                text.append("</strong></font>");
            }
        }
        text.append(" ");
        return Html.fromHtml(text.toString());
    }

    /**
     * The row position travels with the request as its tag; the answer is parsed into the action
     * that the row showed when it asked.
     */
    private void requestPhoto(String id, int position) {
        // Called from getView with the bound position, so mItems.get(position) is in range here.
        ActionController.photoInfo(id, position, parserFor(mItems.get(position)), mErrorListener);
    }

    private void requestUserPhoto(String name, int position) {
        // name is the action's remId. The follow branch of ParserTask expects the answer's data to
        // be an array whose first entry holds profile_picture.
        ActionController.userInfo(name, position, parserFor(mItems.get(position)), mErrorListener);
    }

    @Override
    public void onClick(View view) {
        try {
            // setPackage limits the intent to the package com.instagram.android. If no activity
            // can handle it, startActivity throws, and the catch shows a toast instead.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse((String) view.getTag()));
            i.setPackage("com.instagram.android");
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Responses are parsed off the UI thread into the action that asked, whatever the list shows
     * by then. Failed requests are ignored, so the row asks again on its next bind.
     */
    private Response.Listener<JSONObject> parserFor(final Action action) {
        // A new listener is built per request, each closing over its own Action, so concurrent
        // requests never share a target.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley delivers responses on the main thread. Handing them to an AsyncTask keeps
                // JSON parsing and action.save() off that thread.
                new ParserTask(action).execute(response);
            }
        };
    }

    /**
     * One instance is shared by every request this adapter sends.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Fills in the fetched user or media fields on the Action that asked for them and saves it.
     * Returns null on any parse or runtime error, and in that case the list is not refreshed.
     */
    private class ParserTask extends AsyncTask<JSONObject, Void, Action> {

        /**
         * The same object that sits in mItems, mutated in place. Because the list holds this
         * reference, a refresh shows the new fields without re-adding the action.
         */
        private final Action action;

        ParserTask(Action action) {
            this.action = action;
        }

        @Override
        protected Action doInBackground(JSONObject... json) {
            try {
                if (json.length > 0) {
                    // Follow responses carry data as an array, and only the first entry's
                    // profile_picture is read. Other responses carry a data object with user and
                    // type, plus videos.standard_resolution.url for videos.
                    if (action.type == Action.TYPE_FOLLOWING) {
                        action.actionUserPhoto = json[0].getJSONArray("data").getJSONObject(0).getString("profile_picture");
                    } else {
                        JSONObject data = json[0].getJSONObject("data");
                        action.actionUser = data.getJSONObject("user").getString("username");
                        action.actionUserPhoto = data.getJSONObject("user").getString("profile_picture");
                        // Any type other than the exact string "video" counts as a photo.
                        action.isPhoto = !data.getString("type").equals("video");
                        if (!action.isPhoto) {
                            action.videoUrl = data.getJSONObject("videos").getJSONObject("standard_resolution").getString("url");
                        }
                    }
                    // Saved only after every field has parsed. A JSONException part way through
                    // leaves the earlier fields set on the object, but unsaved.
                    action.save();
                    return action;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("InSpy", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Action action) {
            super.onPostExecute(action);
            // Runs on the main thread, where the adapter can be notified; a null result skips the
            // refresh.
            if (action != null) notifyDataSetChanged();
        }
    }

    /**
     * Views of a full row (row_feed_new). Its type also tells getView which layout a recycled view
     * carries.
     */
    private class ViewHolder {
        public NetworkImageView thumb;
        public RoundedCornerNetworkImageView user;
        public TextView action;
        public TextView tvDate;
        public TextView comment;
        public OpenSansSemiBold button;
    }

    /**
     * Views of a reduced row (row_feed_free).
     */
    private class ViewHolderExpired {
        public ImageView thumb;
        public TextView action;
        public TextView tvDate;
    }

    /**
     * The constraint is matched by its first character only: 'l' selects likes, 'c' selects
     * comments, and anything else selects follows. An empty or null constraint shows every loaded
     * action.
     */
    private class TypeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Example: "likes" and "l" both select TYPE_LIKE, while "Likes" with a capital L falls
            // through to follows, because the comparison is case sensitive.
            if (constraint != null && constraint.length() != 0) {
                int cType;
                if (constraint.charAt(0) == 'l') {
                    cType = Action.TYPE_LIKE;
                } else if (constraint.charAt(0) == 'c') {
                    cType = Action.TYPE_COMMENT;
                } else {
                    cType = Action.TYPE_FOLLOWING;
                }
                List<Action> filteredItems = new ArrayList<Action>();
                for (Action p : mOrigItems) {
                    if (p.type == cType) {
                        filteredItems.add(p);
                    }
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
            } else {
                // A copy, so that later additions to mOrigItems are not made twice to the view.
                results.values = new ArrayList<Action>(mOrigItems);
                results.count = mOrigItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The list is swapped whole rather than copied into, so the
            // published list becomes mItems itself.
            mItems = (List<Action>) results.values;
            // Remembering the constraint lets addItems re-run the same filter for later pages. An
            // empty constraint here returns addItems to direct appends.
            mConstraint = constraint;
            notifyDataSetChanged();
        }
    }
}
