package fenlavia.io.view.webview;

/**
 * A page's load progress, 0 to 100.
 */
public interface WebViewProgressListener {

    void onProgress(int progress);
}
