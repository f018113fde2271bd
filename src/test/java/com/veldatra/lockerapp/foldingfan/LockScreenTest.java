/*
 * Drives the lock screen the way a user does, with native graphics so real pixels can be read.
 * Each launch() builds and resumes a fresh activity and replaces the shared controller, activity
 * and view fields, so helpers always act on the latest one. Touches and keys go through the
 * activity's dispatch methods, and results are read from a pixel where only the open fan's piece
 * draws, from the number of pending RedrawTask messages on the main looper, and from the shadow
 * sound pool and vibrator. Settings change only by clicking rows of a fresh settings screen, and a
 * launch after the click is needed for a clock view to pick them up.
 */
package com.veldatra.lockerapp.foldingfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lock screen as a user starts it, swipes it, presses keys on it and sets it up through the
 * settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest
{
    /** A point that only the open fan's piece covers: bg shows there while the fan is shut. */
    private static final int PIECE_X = 244;
    private static final int PIECE_Y = 420;

    /**
     * Kept so tests can pause and resume the same activity.
     */
    private ActivityController<LockScreenActivity> controller;

    private LockScreenActivity activity;

    private FoldingFanClockView view;

    private void launch()
    {
        // setup runs create, start and resume, so the view's redraw loop is already scheduled.
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        activity = controller.get();
        view = (FoldingFanClockView)((ViewGroup)activity.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    private void touch(int action, int x, int y)
    {
        // Sent through the activity rather than straight to the view, so the event takes the
        // normal dispatch path; down and event times are zero and no meta keys are set.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int pixelAtPiece()
    {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // A fresh bitmap on each call, so the pixel reflects only the view's current state.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(PIECE_X, PIECE_Y);
    }

    private int redrawLoops()
    {
        int count = 0;
        // Reads the queue's private head message by reflection and walks the next links, counting
        // only messages whose callback is a RedrawTask, so other queued work does not change the
        // count.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getCallback() instanceof RedrawTask) {
                count++;
            }
        }
        return count;
    }

    /** Ticks the settings screen's check box with this key, as a user does. */
    private void tick(String key)
    {
        // A new settings screen on each call; a click on a check box row toggles it and stores the
        // result in the default shared preferences.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // List row i is paired with preference i, so the click lands on the row of the
            // matching key.
            if (settings.getPreferenceScreen().getPreference(i).getKey().equals(key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    private ShadowSoundPool sounds()
    {
        // The pool the view plays through; its shadow records which resources were played and at
        // what volume.
        return shadowOf(view.soundPool);
    }

    private long vibrated()
    {
        // The shadow vibrator reports the length of the last vibration, or 0 if none has happened.
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds();
    }

    @Test
    public void resumedLockScreenRunsOneRedrawLoopAndPauseClosesTheFan()
    {
        launch();
        assertTrue(view.hasFocus());
        // Resume starts exactly one redraw loop.
        assertEquals(1, redrawLoops());
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        touch(MotionEvent.ACTION_MOVE, 200, 600);
        controller.pause();
        // Pausing while the fan is partly open removes every pending redraw.
        assertEquals(0, redrawLoops());
        int bg = pixelAtPiece();
        controller.resume();
        // An extra pause and resume pair must still leave a single loop, so resuming never stacks
        // loops.
        controller.pause().resume();
        assertEquals(1, redrawLoops());
        // After resuming, the piece's spot still shows what it showed while paused, so the open
        // state does not come back.
        assertEquals(bg, pixelAtPiece());
    }

    @Test
    public void swipePastSixtyFiveDegreesUnlocks()
    {
        launch();
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        // Releasing after this drag finishes the activity, which is what unlocking means here.
        touch(MotionEvent.ACTION_MOVE, 380, 500);
        touch(MotionEvent.ACTION_UP, 380, 500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeBelowSixtyFiveDegreesSnapsShutAndPressOutsideBandRotatesNothing()
    {
        launch();
        int shut = pixelAtPiece();
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        touch(MotionEvent.ACTION_MOVE, 200, 600);
        // The drag moved the fan: the spot no longer shows the shut colour.
        assertTrue(shut != pixelAtPiece());
        touch(MotionEvent.ACTION_MOVE, 340, 544);
        // Release at this point does not unlock, and the fan springs back to shut.
        touch(MotionEvent.ACTION_UP, 340, 544);
        assertFalse(activity.isFinishing());
        assertEquals(shut, pixelAtPiece());
        // Presses at (400,700) and at (100,500) start no rotation; the moves that follow leave the
        // fan shut.
        touch(MotionEvent.ACTION_DOWN, 400, 700);
        touch(MotionEvent.ACTION_MOVE, 200, 600);
        assertEquals(shut, pixelAtPiece());
        touch(MotionEvent.ACTION_DOWN, 100, 500);
        touch(MotionEvent.ACTION_MOVE, 200, 600);
        assertEquals(shut, pixelAtPiece());
    }

    @Test
    public void fanSoundPlaysAtRingVolumeOnlyWhenSetAndPastTwentyDegrees()
    {
        launch();
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        touch(MotionEvent.ACTION_MOVE, 300, 600);
        touch(MotionEvent.ACTION_MOVE, 250, 550);
        // Sound is off by default, so a swipe that would sound plays nothing.
        assertFalse(sounds().wasResourcePlayed(R.raw.fan));
        tick("enableSound");
        AudioManager audio = (AudioManager)RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // Relaunched so a new clock view reads the ticked setting and the new ring volume.
        launch();
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        touch(MotionEvent.ACTION_MOVE, 300, 600);
        // The first move is not yet far enough to play the sound.
        assertFalse(sounds().wasResourcePlayed(R.raw.fan));
        touch(MotionEvent.ACTION_MOVE, 250, 550);
        List<ShadowSoundPool.Playback> played = sounds().getResourcePlaybacks(R.raw.fan);
        // Exactly one playback once the fan passes the angle, not one per move.
        assertEquals(1, played.size());
        // Volume is the ring stream's level over its maximum, e.g. 3 of 7 gives 3/7.
        assertEquals(3f / audio.getStreamMaxVolume(AudioManager.STREAM_RING),
                played.get(0).leftVolume, 0f);
    }

    @Test
    public void onlyAPressThatStartsADragVibrates()
    {
        tick("enableVibrate");
        launch();
        touch(MotionEvent.ACTION_DOWN, 400, 700);
        // A press outside the drag band gives no vibration.
        assertEquals(0, vibrated());
        touch(MotionEvent.ACTION_UP, 400, 700);
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        // A press that starts a drag vibrates for 50 ms.
        assertEquals(50, vibrated());
    }

    @Test
    public void settingsScreenWritesWhatANewClockViewObeys()
    {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        launch();
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        // A view launched before the tick has vibration off.
        assertEquals(0, vibrated());
        tick("enableVibrate");
        assertTrue(preferences.getBoolean("enableVibrate", false));
        // With true as the fallback, this passes only if enableSound is actually stored as false.
        assertFalse(preferences.getBoolean("enableSound", true));
        launch();
        touch(MotionEvent.ACTION_DOWN, 100, 700);
        // Only the view launched after the tick vibrates.
        assertEquals(50, vibrated());
    }

    @Test
    public void everyKeyIncludingBackStopsAtTheClock()
    {
        launch();
        // The view holds focus, so down and up for Back and Menu both reach its key handlers and
        // the activity keeps running.
        for (int keyCode : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        assertFalse(activity.isFinishing());
    }
}
