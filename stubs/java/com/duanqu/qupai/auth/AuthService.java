// Plain stand-in for the video SDK's sign-in service (not rebuilt here): every start of
// authorisation is answered with a new access token.
package com.duanqu.qupai.auth;

import android.content.Context;

import java.util.UUID;

public class AuthService {
    private static final AuthService instance = new AuthService();
    private AuthListener listener;

    public static AuthService getInstance() {
        return instance;
    }

    public void setAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    public void startAuth(Context context, String appKey, String appSecret, String space) {
        listener.onAuthComplte(200, UUID.randomUUID().toString());
    }
}
