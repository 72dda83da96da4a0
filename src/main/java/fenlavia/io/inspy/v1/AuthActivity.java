package fenlavia.io.inspy.v1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.controller.UserController;
import fenlavia.io.inspy.v1.service.UpdateFcmTokenService;
import fenlavia.io.inspy.v1.task.SaveUserData;
import fenlavia.io.inspy.v1.task.TaskListener;
import fenlavia.io.inspy.v1.task.friends.GetFriendsTask;
import fenlavia.io.view.webview.CustomWebClient;
import fenlavia.io.view.webview.WebViewListener;

/**
 * Web sign-in with the photo service. The redirect's token is traded for the backend's, the user
 * is saved with the targets the backend keeps, and the targets screen or the friend picker opens.
 */
public class AuthActivity extends Activity implements WebViewListener, Response.Listener<JSONObject>,
        Response.ErrorListener, TaskListener<Void> {

    private WebView mWebView;
    private boolean hasTargets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CustomWebClient(this));
        mWebView.loadUrl(AuthController.URL_SIGN_IN);
    }

    @Override
    public void onTokenReceived(String token) {
        AuthController.INSTAGRAM_TOKEN = token;
        AuthController.login(token, this, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            AuthController.API_TOKEN = response.getString("token");
            JSONObject user = response.getJSONObject("user");
            UserController.ID = user.getString("id");
            UserController.USERNAME = user.getString("username");
            UserController.USER_NAME = user.getString("full_name");
            UserController.USER_PHOTO = user.getString("profile_picture");
            new SaveUserData().execute(this);

            String fcmToken = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_temp_fcm_token", null);
            if (fcmToken != null) {
                Intent i = new Intent(this, UpdateFcmTokenService.class);
                i.putExtra(UpdateFcmTokenService.PARAM_REGISTRATION, fcmToken);
                startService(i);
            }

            JSONArray targets = response.getJSONArray("targets");
            JSONArray targetsPro = response.getJSONArray("targets_pro");
            hasTargets = targets.length() + targetsPro.length() > 0;
            new GetFriendsTask(this).execute(targets, targetsPro);
        } catch (JSONException e) {
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onComplete(Void data, int code) {
        startActivity(new Intent(this, hasTargets ? TargetsNewActivity.class : FriendsPickerActivity.class));
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AuthController.API_TOKEN = null;
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
        mWebView.loadUrl(AuthController.URL_SIGN_IN);
    }

    @Override
    public void onCookiesReceived(String url, String cookies) {
        // nothing to do
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }
}
