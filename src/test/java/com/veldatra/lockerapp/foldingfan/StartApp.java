package com.veldatra.lockerapp.foldingfan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: opens the lock screen at the real current time and the
 * settings screen on a 480×800 device, and writes what each shows to a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    private static void writeScreen(Activity activity, String name) throws IOException
    {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    @Test
    public void start() throws IOException
    {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        writeScreen(Robolectric.setupActivity(LockScreenActivity.class), "lock-screen.png");
        writeScreen(Robolectric.setupActivity(SettingsActivity.class), "settings.png");
    }
}
