/*
 * Runs as a background service that keeps a small floating lock icon on top of other apps and
 * switches it between an unlocked and a locked state. onCreate loads settings from the shared
 * SETTING_Infos preferences, registers a phone-state receiver and calls show, which replaces the
 * current overlay with the icon at the stored CLOCK_POS_X/Y position. Tapping the icon either
 * toggles the state directly or, when MENU2 is on and a password exists, routes through pwdCnf,
 * which swaps the icon for a centred password panel and calls show again once it is answered.
 * mView holds the one overlay currently added, and show and pwdCnf each remove it before adding
 * their own.
 */
package com.miladex.touchlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class TlockIcon extends Service {
    private final static String TAG = "TlockIcon";
    private final static boolean DEBUG = false;
    private final static boolean PAID_VERSION = true;
    private static final String SETTING_INFOS = "SETTING_Infos";
    private static final String CLOCK_POS_X = "CLOCK_POS_X";
    private static final String CLOCK_POS_Y = "CLOCK_POS_Y";
    private static final String MENU1 = "MENU1";
    private static final String MENU3_SIZE = "MENU3_SIZE";
    private static final String MENU3_POSITION = "MENU3_POSITION";
    private static final String MENU2 = "MENU2";
    private static final String AD_FLAG = "AD_FLAG";
    private static final String MENU2_PASS = "MENU2_PASS";

    private static Integer mClockPosX = -1;
    private static Integer mClockPosY = -1;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private SharedPreferences mSharedPreferences;
    private View mView;
    private EditText mEditText_PassChk;
    private Button mButton_PassChk_OK;
    private String mLock_InputText;
    private String mMenu2_Pass;
    private boolean mMenu2;
    private boolean mAdFlag;
    /**
     * mAdFlag is the lock state handed to show (true draws the lock image and the blocking
     * window); mFlag keeps the value show last drew, which the tap handler uses to decide whether
     * to ask for the password.
     */
    private boolean mFlag;
    private boolean mMenu3_Position;
    private int mMenu3_Size;

    /**
     * Any phone state change, such as an incoming call, clears MENU1 in preferences and stops the
     * service; onDestroy then removes the overlay and unregisters this receiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                mSharedPreferences.edit().putBoolean(MENU1, false).commit();

                stopSelf(); // Service destroy
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        // The starting lock state comes from AD_FLAG, which is false (unlocked) when never stored.
        mAdFlag = mSharedPreferences.getBoolean(AD_FLAG, false);
        mMenu2 = mSharedPreferences.getBoolean(MENU2, false);
        mMenu2_Pass = mSharedPreferences.getString(MENU2_PASS, "");
        mMenu3_Size = mSharedPreferences.getInt(MENU3_SIZE, 0);
        // A size of 0 means none was saved yet; 50 is written back so the re-read inside show, and
        // TlockIconPosition, see 50 instead of 0.
        if (mMenu3_Size == 0) {
            mMenu3_Size = 50;
            mSharedPreferences.edit().putInt(MENU3_SIZE, mMenu3_Size).commit();
        }

        // This Broadcast Listener was applied because it should cancel immediately when call receiving 
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);

        show(mAdFlag);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and redraws the icon from preferences.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mView is null when no overlay is attached, so removeView is only called for a view that
        // was added.
        if (mView != null) {
            WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            wManager.removeView(mView);
            mView = null;
            mWindowManager = null;
        }

        unregisterReceiver(mReceiver);
    }

    /**
     * Redraws the icon for the given state, true meaning locked: the old overlay is removed first
     * so repeated calls never stack windows, the size is re-read from MENU3_SIZE, and the window
     * is placed at the saved drag position.
     */
    private void show(boolean flag) {
        mFlag = flag;

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        if (mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
        mView = ((LayoutInflater) getApplicationContext().
                getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock, null);
        
        ImageView imageView = (ImageView) mView.findViewById(R.id.imageView_button);
        mMenu3_Size = mSharedPreferences.getInt(MENU3_SIZE, 0);
        imageView.setImageResource(flag ? R.drawable.lock : R.drawable.unlock);
        imageView.getLayoutParams().width = mMenu3_Size;
        // Height keeps a 4:5 width-to-height ratio using integer division, e.g. size 50 gives 50/4
        // = 12, times 5 = 60 pixels.
        imageView.getLayoutParams().height = (mMenu3_Size/4*5);
        // 127 on the 0 to 255 scale draws the icon about half transparent.
        imageView.setAlpha(127);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password and MENU2 are re-read on each tap so ones set after the service
                // started are used. With no password or MENU2 off, each tap simply toggles lock.
                mMenu2_Pass = mSharedPreferences.getString(MENU2_PASS, "");
                mMenu2 = mSharedPreferences.getBoolean(MENU2, false);
                if (mMenu2 && !mMenu2_Pass.equals("")) { // Not FirstTime
                    // A locked icon opens the password panel.
                    if (mMenu2) {
                        if (mFlag) {
                            // LOCK > UNLOCK 시 패스워드 요청한다.
                            pwdCnf();
                        }
                    } 
                    // An unlocked icon is locked on tap without a password; a locked one stays
                    // locked here, since only a correct password entered in pwdCnf unlocks it.
                    if (!mAdFlag) {
                        mAdFlag = true;
                        show(mAdFlag);
                    } 
                } else { // FirstTime
                    mAdFlag = !mAdFlag;
                    show(mAdFlag);
                }
            }
        });

        // Locked, the window leaves out FLAG_NOT_FOCUSABLE, so it is focusable and touch-modal and
        // also consumes touches outside the icon; unlocked, FLAG_NOT_FOCUSABLE lets touches
        // outside the icon reach the apps underneath.
        if (flag) {
            // To prevent touchevent on bottom view
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                    PixelFormat.TRANSPARENT);
        } else {
            mLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        }
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // These are the coordinates TlockIconPosition saves while the icon is dragged; missing
        // keys place the icon at the top-left corner.
        mClockPosX = mSharedPreferences.getInt(CLOCK_POS_X, 0);
        mClockPosY = mSharedPreferences.getInt(CLOCK_POS_Y, 0);
        mLayoutParams.x = mClockPosX;
        mLayoutParams.y = mClockPosY;

        mWindowManager.addView(mView, mLayoutParams);
    }

    /**
     * Replaces the icon with a password panel. Typed text reaches mLock_InputText through the
     * TextWatcher, and resetting it to null here makes an OK with nothing typed count as empty.
     * Empty input returns to the locked icon, a match with MENU2_PASS unlocks it, and a mismatch
     * clears the field and keeps the panel open.
     */
    private void pwdCnf() {
        mLock_InputText = null;

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
        if (mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
        mView = ((LayoutInflater) getApplicationContext().
                getSystemService(Service.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.lockpwdcnf, null);

        mEditText_PassChk = (EditText) mView.findViewById(R.id.editText_PassChk);
        mEditText_PassChk.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "lockscreen() EditText addTextChangedListener()");

                mLock_InputText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mButton_PassChk_OK = (Button) mView.findViewById(R.id.button_PassChk_OK);
        mButton_PassChk_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mLock_InputText == null || mLock_InputText.equals("")) {
                    Toast.makeText(TlockIcon.this,
                            getString(R.string.menulist2_msg1),
                            Toast.LENGTH_SHORT).show();
                    show(mAdFlag);
                } else if (mMenu2_Pass.equals(mLock_InputText)) {
                    mAdFlag = false;
                    show(mAdFlag);
                } else {
                    Toast.makeText(TlockIcon.this,
                            getString(R.string.menulist2_msg3),
                            Toast.LENGTH_SHORT).show();
                    // setText("") fires onTextChanged, so mLock_InputText also becomes empty and a
                    // second OK without typing is handled as empty input.
                    mEditText_PassChk.setText("");
                    mEditText_PassChk.requestFocus();
                }
            }
        });

        // To prevent touchevent on bottom view
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                PixelFormat.TRANSPARENT);
        // Centred and independent of the saved icon position; the panel uses the same focusable
        // window setup as the locked icon.
        mLayoutParams.gravity = Gravity.CENTER;

        mWindowManager.addView(mView, mLayoutParams);
    }

    private void showAdvertisement() {
        Intent intent = new Intent(getApplicationContext(), AD.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
