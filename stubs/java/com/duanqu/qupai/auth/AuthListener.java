// Plain stand-in for the video SDK's sign-in service (not rebuilt here).
package com.duanqu.qupai.auth;

public interface AuthListener {
    void onAuthComplte(int responseCode, String accessToken);
}
