/*
 * Shows the main settings screen and keeps the lock icon service TlockIcon in step with the MENU1
 * preference. The first button flips MENU1 and starts or stops TlockIcon. The second opens
 * TlockConfirmPass or TlockSetPass depending on MENU2, and the third and fourth open TlockSetIcon
 * and TlockHelp. While the activity exists, a screen on/off receiver and a call-state listener
 * stop TlockIcon when the screen goes off or a call rings or is answered, and restart it
 * afterwards, using mKeepLockStatus to remember that they hid it. An interstitial ad is requested
 * on creation and shown once it loads.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TlockMainActivity extends Activity {
	private static final String TAG = "TlockMainActivity";
	private static final boolean DEBUG = false;
	
	/**
	 * Name of the preferences file; TlockSetIcon, TlockSetPass and TlockSetPass2 declare the same
	 * string, so all screens read and write one shared store.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENU1 = "MENU1";	
	public static final String MENU2 = "MENU2";	
	public static final String MENU3 = "MENU3";	

	/**
	 * Set from the package's versionName in onCreate; stays null if the package lookup fails.
	 */
	private static String appVersion;

	private SharedPreferences mSharedPreferences;
    
	/**
	 * Cached copies of the preferences; the handlers below re-read MENU1 from the store before
	 * acting, so the stored value is what counts.
	 */
	private boolean mMenu1;
	private boolean mMenu2;
	private boolean mMenu3;	

	private ImageView mImageView_X;	
	private ImageView mImageView_Menu1;	
	private ImageView mImageView_Menu2;	
	private ImageView mImageView_Menu3;	
	private ImageView mImageView_Menu4;	
	
	// Set while the lock icon is hidden for screen-off or a call, so it can be restored afterwards
	private static boolean mKeepLockStatus = false;	
	
	private InterstitialAd mInterstitialAd;    
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
		try 
		{
			// A missing package is ignored; setup continues without a version.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
			
        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Activity.MODE_PRIVATE);        

        mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
        mMenu2 = mSharedPreferences.getBoolean(MENU2, false);
        mMenu3 = mSharedPreferences.getBoolean(MENU3, false);
        
        mImageView_X = (ImageView) findViewById(R.id.imageView_X);
        mImageView_X.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
        	}
        );
        
        mImageView_Menu1 = (ImageView) findViewById(R.id.imageView_Menu1);  
        mImageView_Menu1.setImageResource(mMenu1 ? R.drawable.button_on : R.drawable.button_off);
        mImageView_Menu1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The toggle inverts the stored value, not the field. For example, a stored
					// true stops the service, shows the off image and writes false.
					mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
					if( mMenu1 )
					{							
				        	// The service is stopped before false is written, so the preference
				        	// never reports the icon on after the stop has been requested.
				        	stopService(new Intent(TlockMainActivity.this, TlockIcon.class));
							mImageView_Menu1.setImageResource(R.drawable.button_off);
							mSharedPreferences.edit().putBoolean(MENU1, false).commit();
					}
			    	else
					{
							startService(new Intent(TlockMainActivity.this, TlockIcon.class));
							mImageView_Menu1.setImageResource(R.drawable.button_on);
							mSharedPreferences.edit().putBoolean(MENU1, true).commit();
					}					
				}
        	}
        );
        
        mImageView_Menu2 = (ImageView) findViewById(R.id.imageView_Menu2);  
        mImageView_Menu2.setImageResource(mMenu2 ? R.drawable.button_on : R.drawable.button_off);
        mImageView_Menu2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
			    	// mMenu2 is refreshed in onResume, so after a password is set or cleared on
			    	// another screen, the next tap picks the right target.
			    	startActivity(new Intent(TlockMainActivity.this, mMenu2 ? TlockConfirmPass.class : TlockSetPass.class));
				}
        	}
        );
        
        mImageView_Menu3 = (ImageView) findViewById(R.id.imageView_Menu3);  
        // The third and fourth buttons only navigate, so they always show the on image.
        mImageView_Menu3.setImageResource(R.drawable.button_on);
        mImageView_Menu3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
			    	startActivity(new Intent(TlockMainActivity.this, TlockSetIcon.class));
				}
        	}
        );
        
        mImageView_Menu4 = (ImageView) findViewById(R.id.imageView_Menu4);  
        mImageView_Menu4.setImageResource(R.drawable.button_on);
        mImageView_Menu4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
			    	startActivity(new Intent(TlockMainActivity.this, TlockHelp.class));        
				}
        	}
        );
		 
        // Registered here and unregistered in onDestroy, so automatic hiding only happens while
        // this activity exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mBroadcastReceiver, intentFilter);		
        
    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    // Removed again with LISTEN_NONE in onDestroy; the two calls must stay paired.
	    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);			

	    
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));

	    AdRequest adRequest = new AdRequest.Builder().build();        
	    mInterstitialAd.loadAd(adRequest);
        
        mInterstitialAd.setAdListener(new TlockAdListener(TlockMainActivity.this){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The ad is shown as soon as it finishes loading, only if the ad object still
					// reports it as loaded.
					if (mInterstitialAd.isLoaded()) { 
						mInterstitialAd.show();
					}
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
		});
	}
	
	@Override
    public void onResume() {
        super.onResume();
 
        // MENU2 may have been changed by TlockSetPass or TlockSetPass2 while this screen was
        // paused. For example, after a password is cleared, MENU2 is false and the button returns
        // to the off image.
        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Activity.MODE_PRIVATE);        
        mMenu2 = mSharedPreferences.getBoolean(MENU2, false);
        mImageView_Menu2.setImageResource(mMenu2 ? R.drawable.button_on : R.drawable.button_off);

        }
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// Must match the registerReceiver call in onCreate.
    	unregisterReceiver(mBroadcastReceiver);
    	((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {  
        // These equal the values of Intent.ACTION_SCREEN_OFF and Intent.ACTION_SCREEN_ON, which
        // are the only actions the filter admits.
        public static final String ScreenOff = "android.intent.action.SCREEN_OFF";
        public static final String ScreenOn = "android.intent.action.SCREEN_ON";
        @Override
        public void onReceive(Context context, Intent intent) 
        {  
        	// MENU1 is re-read so a toggle made since the last event is respected.
        	mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
        	Log.i(TAG, "mBroadcastReceiver onReceive() mMenu1=" + mMenu1 + " , mKeepLockStatus=" + mKeepLockStatus);
        	
        	if ((intent.getAction()).equals(ScreenOff))
        	{
        		Log.i(TAG, "mBroadcastReceiver onReceive() ScreenOff!");
        		// The icon is hidden only if it is enabled. Trace: with MENU1 true, screen off
        		// stops TlockIcon and sets the flag, and screen on restarts it and clears the
        		// flag. With MENU1 false, the flag stays false and screen on does nothing.
        		if( mMenu1 )
        		{
        		       	stopService(new Intent(TlockMainActivity.this, TlockIcon.class));
        		       	mKeepLockStatus = true;
        		}
        		return;
        	}
        	else
        	if ((intent.getAction()).equals(ScreenOn))
        	{        		
        		Log.i(TAG, "mBroadcastReceiver onReceive() ScreenOn!");
        		// Restoring depends on the flag, not on MENU1, so only an icon this code hid is
        		// brought back.
        		if( mKeepLockStatus )
        		{
        			startService(new Intent(TlockMainActivity.this, TlockIcon.class));
        			mKeepLockStatus = false;
        		}
        		return;
        	}
        }  
    };
    
	private PhoneStateListener phoneStateListener = new PhoneStateListener() 
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) 
		{
			// The call listener shares mKeepLockStatus with the screen receiver. Whichever of the
			// two sees a restoring event first restarts the icon and clears the flag.
			mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
        	Log.i(TAG, "onCallStateChanged() mMenu1=" + mMenu1 + " , mKeepLockStatus=" + mKeepLockStatus);
        	
			switch (state) 
			{
				case TelephonyManager.CALL_STATE_IDLE:
				{
		       		Log.i(TAG, "onCallStateChanged() -> CALL_STATE_IDLE " + incomingNumber + " , mMenu1=" + mMenu1);
		        	// Returning to idle restarts the icon only if a ring or answer hid it.
		        	if( mKeepLockStatus )
		        	{
		        		startService(new Intent(TlockMainActivity.this, TlockIcon.class));
	        			mKeepLockStatus = false;
		        	}
		         	break;
				}
	            case TelephonyManager.CALL_STATE_RINGING:
				{
		        	Log.i(TAG, "onCallStateChanged() -> CALL_STATE_RINGING " + incomingNumber);
		        	// Ringing and then answering both run this stop. The flag simply stays true
		        	// until IDLE restores the icon.
		        	if( mMenu1 )
        			{
	        			stopService(new Intent(TlockMainActivity.this, TlockIcon.class));
	        			mKeepLockStatus = true;
        			}
		        	break;
               	}
	            case TelephonyManager.CALL_STATE_OFFHOOK:
				{
		        	Log.i(TAG, "onCallStateChanged() -> CALL_STATE_OFFHOOK " + incomingNumber);
		        	if( mMenu1 )
        			{
	        			stopService(new Intent(TlockMainActivity.this, TlockIcon.class));
	        			mKeepLockStatus = true;
        			}
		        	break;
				}
	            default:
				{
		        	Log.i(TAG, "onCallStateChanged() -> default -> " + Integer.toString(state));
		        }
	        }
		}
	};
}
