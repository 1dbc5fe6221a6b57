// Stand-in for the QR scanner library's screen (not served): the camera is a device, so what it
// reads is set in nextCode; the screen hands it back under KEY_DATA, as the scanner does.
package com.skateboard.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String KEY_DATA = "key_data";
    /** The text of the code in front of the camera; null when the camera sees none. */
    public static String nextCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextCode == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, nextCode));
        }
        // Finishes at once, whereas the library's screen waits for a code.
        finish();
    }
}
