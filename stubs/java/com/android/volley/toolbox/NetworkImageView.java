/*
 * Stand-in for Volley's NetworkImageView (stubs/, see README): Volley 1.2.1's own has no error
 * listener, which the app calls. Loading is handed to Volley's ImageLoader.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {

    /** Told when the image at the URL could not be loaded. */
    public interface NetworkErrorListener {
        void onErrorResponse(VolleyError error, View v);
    }

    private int mDefaultImageId;
    private int mErrorImageId;
    private NetworkErrorListener mErrorListener;
    private ImageLoader.ImageContainer mContainer;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setErrorListener(NetworkErrorListener listener) {
        mErrorListener = listener;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mContainer != null) {
            mContainer.cancelRequest();
            mContainer = null;
        }
        showResource(mDefaultImageId);
        if (url == null || url.isEmpty()) {
            return;
        }
        // Loads at once and asks for no size limit, while Volley's own view waits for layout and
        // asks for the view's measured width and height.
        mContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showResource(mErrorImageId);
                if (mErrorListener != null) {
                    mErrorListener.onErrorResponse(error, NetworkImageView.this);
                }
            }
        });
    }

    private void showResource(int resId) {
        if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageBitmap(null);
        }
    }
}
