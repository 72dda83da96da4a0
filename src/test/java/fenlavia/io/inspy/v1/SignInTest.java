/*
 * Tests sign-in by handing a redirect URL straight to the AuthActivity WebView's client, which is
 * where the page's redirect would arrive. On a good token, the token and the profile are saved to
 * preferences and the app routes by target state. A user without saved targets goes to the picker.
 * A user whose targets the Backend keeps has them stored as User rows with a pro flag, and then
 * goes to the targets screen. A wrong token shows a toast, leaves no token, reloads the sign-in
 * page and starts nothing.
 */
package fenlavia.io.inspy.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.model.User;

/** Job 3: web sign-in, backend login, the user saved, then the picker or the targets. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static AuthActivity signIn(String redirect) {
        AuthActivity auth = Robolectric.setupActivity(AuthActivity.class);
        WebView web = auth.findViewById(R.id.webview);
        // Calls shouldOverrideUrlLoading on the client directly instead of loading the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        return auth;
    }

    @Test
    public void aNewUserIsSavedAndPicksTargets() throws Exception {
        try (Backend backend = new Backend()) {
            AuthActivity auth = signIn(Backend.signInRedirect("ana"));
            Wait.until(() -> shadowOf(auth).peekNextStartedActivity() != null);
            assertEquals(FriendsPickerActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(auth);
            // The stored preference token and the static AuthController token must be the same
            // value, and it must not be null.
            assertEquals(AuthController.API_TOKEN, prefs.getString("pref_api_token", null));
            assertNotNull(AuthController.API_TOKEN);
            assertEquals("1001", prefs.getString("pref_id", null));
            assertEquals("ana", prefs.getString("pref_username", null));
            assertEquals("Ana Lima", prefs.getString("pref_name", null));
            // A new user has no saved User rows, which is why the picker opens.
            assertEquals(0, User.count(User.class));
        }
    }

    @Test
    public void theTargetsTheBackendKeepsAreStored() throws Exception {
        try (Backend backend = new Backend()) {
            AuthActivity auth = signIn(Backend.signInRedirect("bruno"));
            Wait.until(() -> shadowOf(auth).peekNextStartedActivity() != null);
            assertEquals(TargetsNewActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
            // The Backend's targets for bruno are stored with pro set to 1 for diego and to 0 for
            // carla.
            assertEquals(1, User.find(User.class, "pro = 1 and rem_id = ?", "diego").size());
            assertEquals(1, User.find(User.class, "pro = 0 and rem_id = ?", "carla").size());
        }
    }

    @Test
    public void aWrongTokenShowsTheErrorAndTheSignInPageAgain() throws Exception {
        try (Backend backend = new Backend()) {
            AuthActivity auth = signIn("http://service.example/oauth/done/#access_token=wrong");
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            // The failure shows the connection_error toast, and the WebView loads URL_SIGN_IN
            // again.
            assertEquals(auth.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
            assertNull(AuthController.API_TOKEN);
            assertEquals(AuthController.URL_SIGN_IN, shadowOf((WebView) auth.findViewById(R.id.webview)).getLastLoadedUrl());
            assertNull(shadowOf(auth).getNextStartedActivity());
        }
    }
}
