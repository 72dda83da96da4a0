package fenlavia.io.view.webview;

/**
 * What a page in a CustomWebClient reports: its cookies, the access token of a sign-in redirect
 * and load errors.
 */
public interface WebViewListener {

    void onCookiesReceived(String url, String cookies);

    void onTokenReceived(String token);

    void onReceivedError(int errorCode, String description, String failingUrl);
}
