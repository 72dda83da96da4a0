package fenlavia.io.view.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a page's load progress to its listener.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final WebViewProgressListener mListener;

    public CustomWebChromeClient(Context context, WebViewProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mListener.onProgress(newProgress);
    }
}
