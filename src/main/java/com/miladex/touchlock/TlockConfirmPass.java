/*
 * Asks for the stored password before letting the user change it. onCreate loads the saved
 * MENU2_PASS value from the SETTING_Infos preferences once, and the OK handler compares the typed
 * text with it. A match opens TlockSetPass2 and closes this screen, a mismatch clears the field
 * for another try, and an empty field only shows a message.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class TlockConfirmPass extends Activity {
    private final static String TAG = "TlockConfirmPass";
    private final static boolean DEBUG = false;
    /**
     * These keys name the same preference file and entries that TlockIcon reads, so the strings
     * must stay identical in both classes.
     */
    public static final String SETTING_INFOS = "SETTING_Infos";
    public static final String MENU2 = "MENU2";
    public static final String MENU2_PASS = "MENU2_PASS";

    private ImageView mImageView_Back;
    private EditText mEditText_PassChk;
    private Button mButton_OK;
    private SharedPreferences mSharedPreferences;
    private boolean mMenu2;
    private String mMenu2_Pass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pwdcnf);

        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        mMenu2 = mSharedPreferences.getBoolean(MENU2, false);
        // Read only once, so a password changed while this screen is open is not seen; with no
        // saved password the default is the empty string, which no non-empty input can match.
        mMenu2_Pass = mSharedPreferences.getString(MENU2_PASS, "");

        mImageView_Back = (ImageView) findViewById(R.id.imageView_Back);
        mImageView_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditText_PassChk = (EditText) findViewById(R.id.editText_PassChk);
        mButton_OK = (Button) findViewById(R.id.button_PassChk_OK);
        mButton_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked first so an empty field gets its own message instead of being compared
                // with the password.
                if (mEditText_PassChk.getText().toString().equals("")) {
                    Toast.makeText(TlockConfirmPass.this,
                            getString(R.string.menulist2_msg1),
                            Toast.LENGTH_SHORT).show();
                } else if (mMenu2_Pass.equals(mEditText_PassChk.getText()
                        .toString())) {
                    startActivity(new Intent(TlockConfirmPass.this,
                            TlockSetPass2.class));
                    // Finishing after starting TlockSetPass2 keeps this check screen off the back
                    // stack, so Back from the next screen does not return here.
                    finish();
                } else {
                    Toast.makeText(TlockConfirmPass.this,
                            getString(R.string.menulist2_msg3),
                            Toast.LENGTH_SHORT).show();
                    // The screen stays open and the field is emptied and refocused so the user can
                    // retype at once.
                    mEditText_PassChk.setText("");
                    mEditText_PassChk.requestFocus();
                }
            }
        });
    }
}
