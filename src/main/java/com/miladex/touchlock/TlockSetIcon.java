/*
 * Settings screen for placing and sizing the lock icon, with all state kept in the shared
 * SETTING_Infos preferences. The position button toggles the TlockIconPosition service and
 * MENU3_POSITION, and hides TlockIcon while positioning is on. Leaving positioning, from the
 * button or the back image, stops that service and calls updateIconSize to restart whichever
 * services are enabled. The seek bar stores MENU3_SIZE, never below 20, when a drag ends, and also
 * restarts the services.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class TlockSetIcon extends Activity {

	private static final String TAG = "TlockSetIcon";
	private static final boolean DEBUG = false;
	
	/**
	 * Same file name as in TlockMainActivity, so MENU1 here is the flag the main screen toggles.
	 */
	private static final String SETTING_INFOS = "SETTING_Infos";
	private static final String MENU1 = "MENU1";	
	private static final String MENU3_POSITION = "MENU3_POSITION";	
	private static final String MENU3_SIZE = "MENU3_SIZE";	

	private SharedPreferences mSharedPreferences;
	private boolean mMenu1;
	private boolean mMenu3_Position;
	private int mMenu3_Size;

	private Button mButton_Position;
	private SeekBar seekBar_IconSize;
	private TextView textView_IconSize;	
	private ImageView mImageView_Back;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btnset);
                	
        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Activity.MODE_PRIVATE); 
        mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
        mMenu3_Position = mSharedPreferences.getBoolean(MENU3_POSITION, false);
        mMenu3_Size = mSharedPreferences.getInt(MENU3_SIZE, 0);
        
        mImageView_Back = (ImageView)findViewById(R.id.imageView_Back);
        mImageView_Back.setOnClickListener(new View.OnClickListener() 
    		{
				@Override
				public void onClick(View arg0) 
				{
            		// If positioning is still on when leaving, it is turned off first so
            		// TlockIconPosition does not keep running after this screen closes.
            		mMenu3_Position = mSharedPreferences.getBoolean(MENU3_POSITION, false);            		
            		if( mMenu3_Position )
            		{
        				stopService(new Intent(TlockSetIcon.this, TlockIconPosition.class));
            			mButton_Position.setText(R.string.menulist3_1_1);
            			mSharedPreferences.edit().putBoolean(MENU3_POSITION, false).commit();
        				Toast.makeText(getApplicationContext(),  R.string.menulist3_1_msg1, Toast.LENGTH_SHORT).show();
						// updateIconSize restarts TlockIcon when MENU1 is true; this is how the
						// icon hidden when positioning began comes back.
						updateIconSize();
            		}
					finish();
				}
			}
        );

    	mButton_Position = (Button)findViewById(R.id.button_Position);
    	mButton_Position.setOnClickListener(new View.OnClickListener() 
    		{
				@Override
				public void onClick(View arg0) 
				{
            		mMenu3_Position = mSharedPreferences.getBoolean(MENU3_POSITION, false);
            		if( mMenu3_Position )
            		{
        				stopService(new Intent(TlockSetIcon.this, TlockIconPosition.class));
            			mButton_Position.setText(R.string.menulist3_1_1);
            			mSharedPreferences.edit().putBoolean(MENU3_POSITION, false).commit();
        				Toast.makeText(getApplicationContext(),  R.string.menulist3_1_msg1, Toast.LENGTH_SHORT).show();
						updateIconSize();
            		}
            		else
            		{
        				startService(new Intent(TlockSetIcon.this,TlockIconPosition.class));
                		mButton_Position.setText(R.string.menulist3_1_2);
            			mSharedPreferences.edit().putBoolean(MENU3_POSITION, true).commit();
            		
                		// MENU1 stays true while TlockIcon is stopped here, which lets
                		// updateIconSize restore the icon when positioning ends.
                		mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
            			if(mMenu1)
            			{
        					stopService(new Intent(TlockSetIcon.this, TlockIcon.class));
            			}
            		}
    			}
    		}
    	);
    	// Positioning is offered only when the lock icon is enabled; this is read once, at
    	// creation.
    	mButton_Position.setEnabled(mMenu1);
        
		mMenu3_Size = mSharedPreferences.getInt(MENU3_SIZE, 0);

		textView_IconSize = (TextView)findViewById(R.id.textView_IconSize);
		// The label's denominator is fixed at 100 here, whereas the drag handler uses the seek
		// bar's max. The stored default of 0 shows as 0/100.
		textView_IconSize.setText(mMenu3_Size + "/100");
		
		seekBar_IconSize = (SeekBar)findViewById(R.id.seekBar_IconSize);
		seekBar_IconSize.setProgress(mMenu3_Size);
	    seekBar_IconSize.setOnSeekBarChangeListener(
          new SeekBar.OnSeekBarChangeListener() 
          {
        	// Starts at the bar's progress when the listener is created and then tracks the last
        	// drag value, so a touch without movement stores the current value.
        	int progress = seekBar_IconSize.getProgress();
        	
			@Override
			public void onProgressChanged(SeekBar seekbar,
					int progressValue, boolean fromUser) 
			{               
				// Only records the value; nothing is saved until the touch ends.
				progress = progressValue;
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) 
			{
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) 
			{
		    	// Icon size never goes below 20
		    	if (progress <= 20 ) progress = 20;
				// Worked values: a drag ending at 12 or at 20 is shown and stored as 20, while 55
				// stays 55.
				textView_IconSize.setText(progress + "/" + arg0.getMax());
		    	
				// Moves the bar to the clamped value so it matches the label and the stored size.
				seekBar_IconSize.setProgress(progress);
				
				mSharedPreferences.edit().putInt(MENU3_SIZE, progress).commit();
				// The running services are restarted so the new size takes effect.
				updateIconSize();
			}

          });		

    }
	
	// Restarts the running icon services so they pick up the new settings
	private void updateIconSize()
	{
		// Flags are re-read from the store, because the click handlers have just rewritten
		// MENU3_POSITION.
		mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
		if( mMenu1 )
		{
			stopService(new Intent(TlockSetIcon.this, TlockIcon.class));
			startService(new Intent(TlockSetIcon.this, TlockIcon.class));
		}
		
		mMenu3_Position = mSharedPreferences.getBoolean(MENU3_POSITION, false);
		// TlockIconPosition is restarted only while positioning is on; otherwise it stays stopped.
		if( mMenu3_Position )
		{
			stopService(new Intent(TlockSetIcon.this, TlockIconPosition.class));
			startService(new Intent(TlockSetIcon.this, TlockIconPosition.class));
		}		
	}
}
