package fenlavia.io.inspy.v1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.controller.AuthController;

/**
 * The backend stand-in (stubs/backend) started on a free port, with a fresh copy of its data, and
 * the JVM's HTTP proxy pointed at it.
 */
final class Backend implements AutoCloseable {

    private final Process process;

    Backend() throws IOException {
        String port = System.getenv("INSPY_BACKEND_PORT");
        if (port == null) {
            process = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            port = line.substring("listening on ".length());
        } else {
            process = null;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** What the sign-in page redirects to once the account has signed in: the URL with the token. */
    static String signInRedirect(String username) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AuthController.URL_SIGN_IN + "&username=" + username).openConnection();
        c.setInstanceFollowRedirects(false);
        try {
            return c.getHeaderField("Location");
        } finally {
            c.disconnect();
        }
    }

    /** Signs the account in as the app does and keeps the backend's API token in AuthController. */
    static void signIn(String username) throws Exception {
        String redirect = signInRedirect(username);
        HttpURLConnection c = (HttpURLConnection) new URL(AuthController.URL_LOGIN).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("access_token", redirect.substring(redirect.indexOf('=') + 1)).toString().getBytes());
        try (Scanner in = new Scanner(c.getInputStream()).useDelimiter("\\A")) {
            AuthController.API_TOKEN = new JSONObject(in.next()).getString("token");
        }
    }

    /** The backend's answer to a GET with the signed-in user's token. */
    static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", "Token " + AuthController.API_TOKEN);
        try (Scanner in = new Scanner(c.getInputStream()).useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    @Override
    public void close() {
        if (process != null) {
            process.destroy();
        }
    }
}
