/*
 * Shows the page named by the privacy_policy_url string in a WebView, with a blocking progress
 * dialog that tracks the load percentage. CustomWebClient and CustomWebChromeClient get this
 * activity as their listener. Only onProgress acts; the cookie, token and error callbacks are left
 * empty.
 */
package fenlavia.io.inspy.v1;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import fenlavia.io.view.webview.CustomWebChromeClient;
import fenlavia.io.view.webview.CustomWebClient;
import fenlavia.io.view.webview.WebViewListener;
import fenlavia.io.view.webview.WebViewProgressListener;

public class PrivacyPoliceActivity extends AppCompatActivity implements WebViewProgressListener, WebViewListener {

    private ProgressDialog mProgress;

    /**
     * Kept so each progress update can rebuild the message as this text followed by the current
     * percent.
     */
    private String mProgressMessage;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        configureActionBar();

        mProgressMessage = getString(R.string.loading);
        // The dialog is not cancelable, so it closes only when onProgress reaches 100 or the
        // activity ends.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(mProgressMessage);
        mProgress.setCancelable(false);
        mProgress.show();

        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and the app cache are switched on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        mWebView.setWebViewClient(new CustomWebClient(this));
        mWebView.setWebChromeClient(new CustomWebChromeClient(this, this));
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.loadUrl(getString(R.string.privacy_policy_url));
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, even while the page is still loading.
        mProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The up arrow closes the screen and consumes the event; other items get the default
            // handling.
            case android.R.id.home:
                finish();
                result = true;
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
        title.setText(R.string.privacy_police);
    }

    @Override
    public void onProgress(int progress) {
        // At 100 the dialog closes. Any other value reopens it when needed, unless the activity is
        // finishing, and shows the loading text followed by the percent: 42 gives the text plus
        // "42%", because %% in the format yields a literal percent sign.
        if (progress == 100) {
            mProgress.dismiss();
        } else {
            if (!isFinishing() && !mProgress.isShowing()) {
                mProgress.show();
            }
            mProgress.setMessage(String.format("%s%s%%", mProgressMessage, progress));
        }
    }

    @Override
    public void onCookiesReceived(String url, String cookies) {
        // nothing to do
    }

    @Override
    public void onTokenReceived(String token) {
        // nothing to do
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // nothing to do
    }
}
