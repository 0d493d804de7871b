/*
 * Lets the user either replace or clear the current password. Set opens TlockSetPass and closes
 * this screen. Clear sets MENU2 false and MENU2_PASS to an empty string in the shared store, then
 * restarts TlockIcon if MENU1 was on when the screen opened.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class TlockSetPass2 extends Activity {
	private static final String TAG = "TlockSetPass2";
	private static final boolean DEBUG = false;
	
	/**
	 * The same preferences file as the other screens, so clearing here is seen by
	 * TlockMainActivity's onResume.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENU1 = "MENU1";	
	public static final String MENU2 = "MENU2";
	public static final String MENU2_PASS = "MENU2_PASS";	

	private SharedPreferences mSharedPreferences;
	private boolean mMenu1;
	private boolean mMenu2;
	private String mMenu2_Pass;

	private ImageView mImageView_Back;
	private Button mButton_Set;
	private Button mButton_Clr;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwdslt);
                	
        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Activity.MODE_PRIVATE); 
        // Read once at creation; the Clear handler relies on this value for mMenu1.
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
        
        mButton_Set = (Button)findViewById(R.id.button_Set);
        mButton_Set.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						// This screen finishes right after starting TlockSetPass, so it is no
						// longer underneath when that screen closes.
						startActivity(new Intent(TlockSetPass2.this, TlockSetPass.class));
						finish();
					}
				}
		);
        
        mButton_Clr = (Button)findViewById(R.id.button_Clr);
        mButton_Clr.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						// Clearing writes the flag first and then an empty password, as two
						// separate commits.
						mSharedPreferences.edit().putBoolean(TlockSetPass.MENU2, false).commit();
						mSharedPreferences.edit().putString(TlockSetPass.MENU2_PASS, "").commit();
						Toast.makeText(TlockSetPass2.this, getString(R.string.menulist2_msg4), Toast.LENGTH_SHORT).show();

    		    		// When MENU1 was false at creation, no service is touched.
    		    		if (mMenu1) {
		    		     	stopService(new Intent(TlockSetPass2.this, TlockIcon.class));
		    		    	startService(new Intent(TlockSetPass2.this,TlockIcon.class));
		    		    }		    		        
							
		    		    finish();
					}
				}
		);
	}
}
