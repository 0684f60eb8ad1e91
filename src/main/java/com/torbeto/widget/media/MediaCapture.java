/*
 * Contract to start a capture and receive the activity result.
 */
package com.torbeto.widget.media;

import android.content.Intent;

public interface MediaCapture {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void startCapture();

}
