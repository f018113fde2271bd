package com.veldatra.lockerapp.foldingfan;

import android.app.Activity;
import android.os.Bundle;

/**
 * The lock screen: hosts the clock view, which finishes this Activity when the fan is swiped open.
 */
public final class LockScreenActivity extends Activity
{
    private FoldingFanClockView clockView;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        clockView = new FoldingFanClockView(this);
        // With focus the view's key handlers get every key, Back included.
        clockView.setFocusable(true);
        clockView.setFocusableInTouchMode(true);
        setContentView(clockView);
        clockView.requestFocus();
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        clockView.start();
    }

    @Override
    protected final void onPause()
    {
        super.onPause();
        clockView.stop();
    }

    @Override
    protected final void onDestroy()
    {
        super.onDestroy();
        // The view and its sound pool live as long as this Activity.
        clockView.soundPool.release();
    }
}
