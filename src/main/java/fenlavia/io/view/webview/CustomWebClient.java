package fenlavia.io.view.webview;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands a sign-in redirect's access token, the cookies of each loaded page and load errors to its
 * listener.
 */
public class CustomWebClient extends WebViewClient {

    private static final String TOKEN_KEY = "access_token=";

    private final WebViewListener mListener;

    public CustomWebClient(WebViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The token comes in the redirect's fragment: ...#access_token=<token>
        String fragment = Uri.parse(url).getFragment();
        if (fragment != null && fragment.startsWith(TOKEN_KEY)) {
            mListener.onTokenReceived(fragment.substring(TOKEN_KEY.length()));
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onCookiesReceived(url, CookieManager.getInstance().getCookie(url));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mListener.onReceivedError(errorCode, description, failingUrl);
    }
}
