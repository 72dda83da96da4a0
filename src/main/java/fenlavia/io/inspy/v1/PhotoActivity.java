/*
 * Shows one media item of the current action at full screen width, with its like count, caption,
 * comments and poster avatar, and plays it in place when it is a video. onCreate draws what the
 * shared ActionController.current already holds, shows the loader and asks
 * ActionController.photoInfo for the details. onResponse or onErrorResponse then completes that
 * request. When onResponse finds a video it switches the item over, and configureVideoView turns
 * the photo into a play/pause toggle handled by onClick. Labels are built as small HTML strings
 * and rendered with Html.fromHtml.
 */
package fenlavia.io.inspy.v1;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.controller.ActionController;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.dialog.InspyProgressDialog;
import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.util.Constants;
import fenlavia.io.inspy.v1.util.network.image.RoundedCornerNetworkImageView;

public class PhotoActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener,
        View.OnClickListener {

    private NetworkImageView mPhoto;

    private RoundedCornerNetworkImageView mThumb;

    /**
     * Looked up only when the current item is a video, so it stays null for photos.
     */
    private VideoView mVideo;

    private ImageView mVideoPlay;

    private TextView mAction;

    private InspyProgressDialog mProgress;

    /**
     * Link returned by the detail request. It stays null until onResponse succeeds, so the open
     * menu item does nothing before then.
     */
    private String shareUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        mProgress = new InspyProgressDialog(this, R.style.FullHeightDialog);
        mProgress.setContentView(R.layout.view_loader);

        mPhoto = (NetworkImageView) findViewById(R.id.iv_photo);
        mThumb = (RoundedCornerNetworkImageView) findViewById(R.id.iv_thumb);
        mAction = (TextView) findViewById(R.id.tv_action);

        // Forces the photo into a square as wide as the screen. Constants.DISPLAY_WIDTH is filled
        // in by SplashActivity.setScreenSize, so this relies on the splash having run in this
        // process.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPhoto.getLayoutParams();
        lp.width = Constants.DISPLAY_WIDTH;
        lp.height = Constants.DISPLAY_WIDTH;
        mPhoto.setLayoutParams(lp);

        mVideoPlay = (ImageView) findViewById(R.id.iv_play);

        // Must come after mPhoto and mVideoPlay are found, because it attaches the click listener
        // to the photo.
        configureVideoView();

        if (ActionController.current.photo != null) {
            mPhoto.setImageUrl(ActionController.current.photo, ApplicationController.getInstance().getImageLoader());
        } else {
            Toast.makeText(this, R.string.no_photo, Toast.LENGTH_LONG).show();
        }

        // This first pass uses the stored actionUser. onResponse calls it again with the poster's
        // username from the server.
        updateLabel(ActionController.current.actionUser);

        configureActionBar();

        // The loader is dismissed by onResponse after its parsing or by onErrorResponse. This
        // activity is passed as both listeners.
        mProgress.show();
        ActionController.photoInfo(ActionController.current.media, this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_open:
                if (shareUri != null) {
                    Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUri));
                    // The view intent is limited to one package, so only that app is asked to open
                    // the link.
                    openIntent.setPackage("com.instagram.android");
                    startActivity(openIntent);
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void configureActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setCustomView(R.layout.header_ab_target);

        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        title.setText(TargetController.current.remId);
    }

    private void configureVideoView() {
        // Does nothing for photos. It can run twice, from onCreate and again from onResponse when
        // the server reports a video, each time looking up the view again and setting the listener
        // and URI.
        if (!ActionController.current.isPhoto) {
            mVideo = (VideoView) findViewById(R.id.video);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideo.getLayoutParams();
            lp.width = Constants.DISPLAY_WIDTH;
            lp.height = Constants.DISPLAY_WIDTH;
            mVideo.setLayoutParams(lp);

            // When playback ends the video view is hidden so the still photo shows again; a later
            // tap makes it visible and starts it.
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoPlay.setImageResource(R.drawable.ic_play);
                    mVideo.setVisibility(View.GONE);
                }
            });
            // The photo itself is the play/pause target. The listener is attached only here, so
            // onClick never runs for a photo item while mVideo is null.
            mPhoto.setOnClickListener(this);

            if (ActionController.current.videoUrl != null) {
                mVideo.setVideoURI(Uri.parse(ActionController.current.videoUrl));
            }
        }
    }

    /**
     * Builds the label as HTML in this order: the target's remId in bold, a phrase chosen by the
     * action type and the photo/video flag, the actor when present, then the date. Likes and
     * comments also show or hide the play icon; follows and unknown types leave it unchanged.
     */
    private void updateLabel(String actionUser) {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color='#1d415f'><strong>");
        sb.append(TargetController.current.remId);
        sb.append("</strong></font> ");
        switch (ActionController.current.type) {
            case Action.TYPE_LIKE:
                if (ActionController.current.isPhoto) {
                    sb.append(getString(R.string.action_photo_like));
                    mVideoPlay.setVisibility(View.GONE);
                } else {
                    sb.append(getString(R.string.action_video_like));
                    mVideoPlay.setVisibility(View.VISIBLE);
                }
                break;
            case Action.TYPE_COMMENT:
                if (ActionController.current.isPhoto) {
                    sb.append(getString(R.string.action_photo_comment));
                    mVideoPlay.setVisibility(View.GONE);
                } else {
                    sb.append(getString(R.string.action_video_comment));
                    mVideoPlay.setVisibility(View.VISIBLE);
                }
                break;
            case Action.TYPE_FOLLOWING:
                sb.append(getString(R.string.action_following));
                break;

            default:
                break;
        }

        // The literal text "null" is treated like a missing name and is not printed.
        if (actionUser != null && !actionUser.equals("null")) {
            sb.append(" <font color='#1d415f'><strong>");
            sb.append(actionUser);
            sb.append("</strong></font>");
        }

        sb.append(" ");
        sb.append(ActionController.current.getDate());

        mAction.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                // A playing video is paused and the icon is set to play; otherwise the video
                // starts and the icon is set to pause. Either way the video view becomes visible
                // over the photo.
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mVideoPlay.setImageResource(R.drawable.ic_play);
                } else {
                    mVideo.start();
                    mVideoPlay.setImageResource(R.drawable.ic_pause);
                }
                mVideo.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The steps below run in order, and any JSONException skips everything after it. The
            // loader is still dismissed after the catch.
            JSONObject json = response.getJSONObject("data");

            // isPhoto is switched before the later updateLabel call, so the label picks the video
            // phrasing and shows the play icon.
            if (json.getString("type").equals("video")) {
                ActionController.current.isPhoto = false;
                ActionController.current.videoUrl = json.getJSONObject("videos").getJSONObject("standard_resolution").getString("url");
                configureVideoView();
            }

            TextView likes = (TextView) findViewById(R.id.tv_like_count);
            // The count is an int formatted with %s, so 42 gives "42 likes".
            likes.setText(String.format("%s likes", json.getJSONObject("likes").getInt("count")));
            shareUri = json.getString("link");

            TextView comments = (TextView) findViewById(R.id.tv_comments);
            JSONArray jComments = json.getJSONObject("comments").getJSONArray("data");

            int len = jComments.length();
            StringBuilder sb = new StringBuilder();
            // A caption that is present and not JSON null is listed first, under the stored
            // actionUser name. After it comes every comment as a bold author plus text, each
            // ending with a line break.
            if (json.has("caption") && !json.isNull("caption")) {
                sb.append("<font color='#1d415f'><strong>");
                sb.append(ActionController.current.actionUser);
                sb.append("</strong></font>");
                sb.append(" ");
                sb.append(fixEncodingUnicode(json.getJSONObject("caption").getString("text")));
                sb.append("<br />");
            }
            for (int i = 0; i < len; i++) {
                sb.append("<font color='#1d415f'><strong>");
                sb.append(jComments.getJSONObject(i).getJSONObject("from").getString("username"));
                sb.append("</strong></font>");
                sb.append(" ");
                sb.append(fixEncodingUnicode(jComments.getJSONObject(i).getString("text")));
                sb.append("<br />");
            }
            comments.setText(Html.fromHtml(sb.toString()));

            updateLabel(json.getJSONObject("user").getString("username"));

            mThumb.setImageUrl(json.getJSONObject("user").getString("profile_picture"), ApplicationController.getInstance()
                    .getImageLoader());
        } catch (JSONException e) {
            Log.e("InSpy", e.getMessage(), e);
        }
        mProgress.dismiss();
    }

    /**
     * Re-reads text whose UTF-8 bytes were decoded as ISO-8859-1. getBytes turns each char back
     * into its byte, and the new String decodes those bytes as UTF-8: "Ã©" becomes bytes C3 A9 and
     * then "é". Html.fromHtml then resolves tags and entities into plain text. Characters that
     * have no ISO-8859-1 byte are replaced by getBytes.
     */
    public static String fixEncodingUnicode(String response) {
        String str = "";
        try {
            str = new String(response.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Html.fromHtml(str).toString();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismisses the loader when it is showing or the activity is finishing; the toast appears
        // in every case.
        if (isFinishing() || mProgress.isShowing()) {
            mProgress.dismiss();
        }

        Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
    }
}
