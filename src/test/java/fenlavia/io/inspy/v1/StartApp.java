/*
 * Walks the app's start as far as it routes and saves a picture of the last screen. After the
 * splash's delay it either clicks sign in or takes the route the splash chose. Each started intent
 * is then turned into a new activity, and the loop handles the intro and sign-in screens along the
 * way. It stops once the current activity starts nothing. The final activity's decor view is drawn
 * into an ARGB_8888 bitmap under native graphics and written to target/screen.png.
 */
package fenlavia.io.inspy.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the README's start command. Starts the app at its launcher activity, as Android
 * would, and follows where it routes. With INSPY_SIGN_IN naming an account of the backend
 * stand-in, it goes on as a new user: the sign-in button, the intro pages, and the sign-in page's
 * redirect handed to the app's WebViewClient. It saves a PNG of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void idle() {
        // Advances the main looper by 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void start() throws Exception {
        String account = System.getenv("INSPY_SIGN_IN");
        try (Backend backend = new Backend()) {
            Activity activity = Robolectric.setupActivity(SplashActivity.class);
            // Two idles pass 2200 ms, which is past the 2100 ms after which LaunchTest sees the
            // sign-in button.
            idle();
            idle();
            final Activity splash = activity;
            View button = splash.findViewById(R.id.bt_sign_in);
            // The splash either shows the button when signed out or starts an activity when signed
            // in.
            Wait.until(() -> button.getVisibility() == View.VISIBLE || shadowOf(splash).peekNextStartedActivity() != null);
            // Without INSPY_SIGN_IN the button is not clicked. A signed-out run then stops at the
            // splash.
            if (account != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
            // Takes and removes the next intent started by the current activity, and stops when
            // there is none.
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                 next = shadowOf(activity).getNextStartedActivity()) {
                // The activity class is loaded by the intent's component name and built with that
                // intent.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                if (activity instanceof IntroActivity) {
                    MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 500, 0);
                    MotionEvent to = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 500, 0);
                    // Three leftward flings at -2000 px/s each advance a page, with an idle after
                    // each so the page change can finish.
                    for (int page = 0; page < 3; page++) {
                        ((IntroActivity) activity).onFling(from, to, -2000, 0);
                        idle();
                    }
                } else if (activity instanceof AuthActivity) {
                    WebView web = activity.findViewById(R.id.webview);
                    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Backend.signInRedirect(account));
                }
                final Activity current = activity;
                // An AuthActivity is waited on until it finishes after the redirect; any other
                // activity passes at once.
                Wait.until(() -> current.isFinishing() || !(current instanceof AuthActivity));
                idle();
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out width and height, and the view draws
            // itself into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + file);
        }
    }
}
