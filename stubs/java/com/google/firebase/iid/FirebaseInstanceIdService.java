/*
 * Stand-in for the push-messaging client's FirebaseInstanceIdService (stubs/, see README): the
 * client starts it when the token changes, and it calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.IntentService;
import android.content.Intent;

public class FirebaseInstanceIdService extends IntentService {

    public FirebaseInstanceIdService() {
        super("FirebaseInstanceIdService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onTokenRefresh();
    }

    public void onTokenRefresh() {
    }
}
