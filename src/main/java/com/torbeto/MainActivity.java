/*
 * Hosts the React screens. On creation it replaces the shared static DBHelper, then starts the
 * video SDK's authorization with a listener that writes the reported token into the private
 * "setting" preferences.
 */
package com.torbeto;

import android.content.Context;
import android.os.Bundle;

import com.duanqu.qupai.auth.AuthListener;
import com.duanqu.qupai.auth.AuthService;
import com.facebook.react.ReactActivity;
import com.torbeto.DB.DBHelper;

/**
 * The launcher: hosts the JavaScript screens, opens the database and gets the video cloud's
 * access token, which UploadUtils reads from the "setting" preferences.
 */
public class MainActivity extends ReactActivity {
    /**
     * Static so other classes can reach the database without the activity; each onCreate replaces
     * it, for example after a rotation.
     */
    public static DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(this);
        AuthService authService = AuthService.getInstance();
        authService.setAuthListener(new AuthListener() {
            @Override
            public void onAuthComplte(int responseCode, String accessToken) {
                getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                        .putString("accessToken", accessToken).apply();
            }
        });
        authService.startAuth(this, "YOUR_QUPAI_APPKEY", "YOUR_QUPAI_APPSECRET", "YOUR_QUPAI_SPACE");
    }
}
