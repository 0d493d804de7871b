/*
 * Password entry screen: the user types a new password twice, and OK saves it only when both
 * fields are non-empty and equal. Saving sets MENU2 true and MENU2_PASS in the shared
 * SETTING_Infos store. TlockMainActivity rereads MENU2 in onResume to update its button. When
 * MENU1 was on at creation, the screen restarts TlockIcon.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class TlockSetPass extends Activity {
	private static final String TAG = "TlockSetPass";
	private static final boolean DEBUG = false;
	
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENU1 = "MENU1";	
	public static final String MENU2 = "MENU2";
	public static final String MENU2_PASS = "MENU2_PASS";	


	private SharedPreferences mSharedPreferences;
	private boolean mMenu1;
	private boolean mMenu2;
	private String mMenu2_Pass;
	
	private ImageView mImageView_Back;
	private EditText mEditText_Pass1;
	private EditText mEditText_Pass2;
	private Button mButton_OK;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwdset);
                	
        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Activity.MODE_PRIVATE); 
        // mMenu1 is read once here; the OK handler uses this value rather than re-reading it.
        mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
        mMenu2 = mSharedPreferences.getBoolean(MENU2, false);

        mImageView_Back = (ImageView)findViewById(R.id.imageView_Back);        
        mImageView_Back.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View arg0) 
				{
					finish();
				}
        	}
        );
        
        mEditText_Pass1 = (EditText)findViewById(R.id.editText_Pass1);
        mEditText_Pass2 = (EditText)findViewById(R.id.editText_Pass2);
        
        mButton_OK = (Button)findViewById(R.id.button_OK);
        mButton_OK.setOnClickListener(new View.OnClickListener()
        	{
				@Override
				public void onClick(View arg0) 
				{
					// Both fields must be filled. For example, "abc" with an empty second field
					// only shows the first message and keeps the typed text.
					if( !mEditText_Pass1.getText().toString().equals("") &&  
						!mEditText_Pass2.getText().toString().equals("") 
					) 
					{
						// A mismatch such as "abc" against "abd" clears both fields and returns
						// focus to the first, so the user retypes both.
						if( mEditText_Pass1.getText().toString().equals(mEditText_Pass2.getText().toString()) )
						{
							// Two separate commits: the flag is written before the password
							// string.
							mSharedPreferences.edit().putBoolean(TlockSetPass.MENU2, true).commit();
							mSharedPreferences.edit().putString(TlockSetPass.MENU2_PASS, mEditText_Pass1.getText().toString()).commit();
							Toast.makeText(TlockSetPass.this, getString(R.string.menulist2_msg2), Toast.LENGTH_SHORT).show();

		    		    	// Restart the lock icon so it uses the new password
		    		    	if (mMenu1) {
		    		        	stopService(new Intent(TlockSetPass.this, TlockIcon.class));
		    		    		startService(new Intent(TlockSetPass.this,TlockIcon.class));
		    		        }		    		        
							
		    		        // Closing returns to the screen that opened this one, whose onResume
		    		        // refreshes the password button.
		    		        finish();
						} 
						else 
						{
							Toast.makeText(TlockSetPass.this, getString(R.string.menulist2_msg3), Toast.LENGTH_SHORT).show();
							mEditText_Pass1.setText("");
							mEditText_Pass2.setText("");
							mEditText_Pass1.requestFocus();
						}
					} 
					else 
					{
						Toast.makeText(TlockSetPass.this, getString(R.string.menulist2_msg1), Toast.LENGTH_SHORT).show();
					}
				}
        	}
        );
	}
}
