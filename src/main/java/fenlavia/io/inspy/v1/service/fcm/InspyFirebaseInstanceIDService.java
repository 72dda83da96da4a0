/*
 * Handles a refreshed Firebase instance token. It stores the token in default shared preferences
 * and copies it into UserController.GCM_ID. It reloads the saved API token into
 * AuthController.API_TOKEN. Only when an API token exists does it start UpdateFcmTokenService with
 * the new token.
 */
package fenlavia.io.inspy.v1.service.fcm;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.controller.UserController;
import fenlavia.io.inspy.v1.service.UpdateFcmTokenService;

public class InspyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        Log.d("FCMTOKEN", "Token Gerado");
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_temp_fcm_token", refreshedToken).commit();

        // The API token is read back from preferences here because the static may be empty when
        // the system starts this service on its own.
        AuthController.API_TOKEN = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_api_token", null);
        UserController.GCM_ID = refreshedToken;

        // With no stored API token, no request is made and the token waits in
        // "pref_temp_fcm_token".
        if (AuthController.API_TOKEN != null) {
            Log.d("FCMTOKEN", "Token Enviado para o servidor");
            Intent i = new Intent(this, UpdateFcmTokenService.class);
            i.putExtra(UpdateFcmTokenService.PARAM_REGISTRATION, refreshedToken);
            startService(i);
        }
    }
}
