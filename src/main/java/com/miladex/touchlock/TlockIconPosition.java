/*
 * Lets the user drag a floating icon to choose where the lock icon sits. onCreate places an image
 * overlay at the position stored in CLOCK_POS_X/Y and attaches a touch listener. Each move shifts
 * the window by the finger's offset from where the touch began, clamps it to the screen through
 * optimizePosition and saves the result, which TlockIcon reads when it draws its icon. The screen
 * limits are computed on the first touch and again after a configuration change such as rotation.
 */
package com.miladex.touchlock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class TlockIconPosition extends Service {
    private final static String TAG = "TlockIconPosition";
    private final static boolean DEBUG = true;

    private static final String SETTING_INFOS = "SETTING_Infos";
    private static final String CLOCK_POS_X = "CLOCK_POS_X";
    private static final String CLOCK_POS_Y = "CLOCK_POS_Y";
    private static final String MENU3_SIZE = "MENU3_SIZE";
    private static final String MENU1 = "MENU1";

    private static Integer mClockPosX = -1;
    private static Integer mClockPosY = -1;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private ImageView mImageViewLock;
    private static SharedPreferences mSharedPreferences;
    private boolean mMenu1;
    private int mMenu3_Size;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSharedPreferences = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        mClockPosX = mSharedPreferences.getInt(CLOCK_POS_X, 0);
        mClockPosY = mSharedPreferences.getInt(CLOCK_POS_Y, 0);
        mMenu1 = mSharedPreferences.getBoolean(MENU1, false);
        mMenu3_Size = mSharedPreferences.getInt(MENU3_SIZE, 0);

        mImageViewLock = new ImageView(this);
        mImageViewLock.findViewById(R.id.imageView_button);
        mImageViewLock.setImageResource(R.drawable.unlock_position);
        mImageViewLock.setOnTouchListener(mViewTouchListener);

        // FLAG_NOT_FOCUSABLE keeps the rest of the screen usable, so only the icon itself reacts
        // to touches.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Case for initial access
        if (mClockPosX == -1 && mClockPosY == -1) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            mParams.x = outMetrics.widthPixels - mImageViewLock.getWidth();
            mParams.y = 0;
            if (DEBUG) Log.d(TAG, "onCreate 2 mParams.x=" + mParams.x + " , mParams.y=" + mParams.y);
        // Case for second access
        } else {
            mParams.x = mClockPosX;
            mParams.y = mClockPosY;
            if (DEBUG) Log.d(TAG, "onCreate 1 mParams.x=" + mParams.x + " , mParams.y=" + mParams.y);
        }
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mImageViewLock, mParams);
    }

    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (DEBUG) Log.d(TAG, "mViewTouchListener MotionEvent.ACTION_DOWN");
                    // MAX_X of -1 marks limits not yet computed; by the first touch the icon has
                    // been laid out, so getWidth and getHeight no longer return 0.
                    if (MAX_X == -1) setMaxPosition();

                    // Raw screen coordinates are used because the window moves under the finger,
                    // which would shift view-relative coordinates during the drag.
                    START_X = event.getRawX();
                    START_Y = event.getRawY();
                    PREV_X = mParams.x;
                    PREV_Y = mParams.y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (DEBUG) Log.d(TAG, "mViewTouchListener MotionEvent.ACTION_MOVE");
                    // Example: a touch starting at raw (100,200) with the window at (300,50), then
                    // moving to (130,180), gives an offset of (30,-20) and a new position of
                    // (330,30) before clamping.
                    int x = (int)(event.getRawX() - START_X);
                    int y = (int)(event.getRawY() - START_Y);
                    mParams.x = PREV_X + x;
                    mParams.y = PREV_Y + y;
                    optimizePosition();
                    mWindowManager.updateViewLayout(mImageViewLock, mParams);
                    break;
            }

            // Returning true consumes ACTION_DOWN, which is what makes the following ACTION_MOVE
            // events arrive here.
            return true;
        }
    };

    private float START_X, START_Y;
    private int PREV_X, PREV_Y;
    private int MAX_X = -1;
    private int MAX_Y = -1;

    private void setMaxPosition() {
        if (DEBUG) Log.d(TAG, "setMaxPosition");
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Largest top-left coordinates that keep the whole icon on screen, e.g. a 720-pixel-wide
        // display and a 60-pixel-wide icon give MAX_X 660.
        MAX_X = outMetrics.widthPixels - mImageViewLock.getWidth();
        MAX_Y = outMetrics.heightPixels - mImageViewLock.getHeight();
    }

    // Keeps the icon inside the screen and stores its position
    private void optimizePosition() {
        if (DEBUG) Log.d(TAG, "optimizePosition");
        // Upper limits are applied before the zero floor, so when the icon is larger than the
        // screen (a negative maximum) the position ends at 0. Both values are committed on every
        // move, so the last position survives the service stopping.
        if(mParams.x > MAX_X) mParams.x = MAX_X;
        if(mParams.y > MAX_Y) mParams.y = MAX_Y;
        if(mParams.x < 0) mParams.x = 0;
        if(mParams.y < 0) mParams.y = 0;
        mSharedPreferences.edit().putInt(CLOCK_POS_X, mParams.x).commit();
        mSharedPreferences.edit().putInt(CLOCK_POS_Y, mParams.y).commit();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DEBUG) Log.d(TAG, "onConfigurationChanged");
        // Rotation swaps the screen width and height, so the limits are recomputed and the current
        // position is re-clamped and saved before the window is moved.
        setMaxPosition();
        optimizePosition();
        mWindowManager.updateViewLayout(mImageViewLock, mParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (DEBUG) Log.d(TAG, "onDestroy");
        // Removing the overlay here is what makes the draggable icon disappear when the service is
        // stopped.
        if (mWindowManager != null && mImageViewLock != null)
            mWindowManager.removeView(mImageViewLock);
    }
}
