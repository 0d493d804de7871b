/*
 * Shows the about layout as a plain screen whose only behaviour is closing itself when the back
 * image is tapped.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class TlockHelp extends Activity {
    private static final String TAG = "TlockHelp";
    private final static boolean DEBUG = false;

    private ImageView mImageView_Back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        mImageView_Back = (ImageView) findViewById(R.id.imageView_Back);
        mImageView_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whichever screen started this one.
                finish();
            }
        });
    }
}
