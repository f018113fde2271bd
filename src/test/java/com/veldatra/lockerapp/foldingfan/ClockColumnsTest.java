/*
 * Checks the text the lock screen's clock view draws by setting the system clock and the
 * 12/24-hour setting, launching the lock screen, and drawing its view once onto a bitmap canvas in
 * legacy graphics mode, whose shadow keeps a history of every text draw. columns() groups that
 * history by x coordinate into strings, one per column, in the order each column was first drawn.
 * It also leaves the raw events and the canvas shadow in fields, so rowOf() and the decor check
 * only give meaningful results after a columns() call in the same test.
 */
package com.veldatra.lockerapp.foldingfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The columns the lock screen draws, read from the legacy canvas's history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ClockColumnsTest
{
    /**
     * Text draws from the latest columns() call, in drawing order; tests index into it directly,
     * so its order is part of what they check.
     */
    private final List<ShadowCanvas.TextHistoryEvent> events = new ArrayList<>();

    /**
     * Besides text, the shadow's description lists drawables drawn with their positions, which the
     * decor check reads.
     */
    private ShadowCanvas drawn;

    /**
     * Launches the lock screen at the given local time with the system's 12/24-hour setting and
     * returns its columns in drawing order: time, date, weekday.
     */
    private List<String> columns(int month, int day, int hour, int minute, String clock)
    {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24, clock);
        // GregorianCalendar months count from zero, so month 12 becomes 11; the time is built in
        // the default time zone, which makes it local time.
        SystemClock.setCurrentTimeMillis(
                new GregorianCalendar(2026, month - 1, day, hour, minute).getTimeInMillis());
        // setupActivity runs create, start and resume, so the view's start() has run before it is
        // drawn.
        LockScreenActivity activity = Robolectric.setupActivity(LockScreenActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Only the clock view is drawn, not the window decor, so the history holds just the
        // clock's own text.
        content.getChildAt(0).draw(canvas);
        drawn = shadowOf(canvas);
        // Cleared because a test may call columns() several times and rowOf() must see only the
        // last draw.
        events.clear();
        // Every character in a column shares one x, so keying by x joins a column's characters;
        // the LinkedHashMap keeps first-seen order, making get(0) the first column drawn, e.g. 九,
        // 点, 十, 五, 分, 下, 午 at one x join into 九点十五分下午.
        Map<Float, StringBuilder> byX = new LinkedHashMap<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = drawn.getDrawnTextEvent(i);
            events.add(event);
            byX.computeIfAbsent(event.x, x -> new StringBuilder()).append(event.text);
        }
        List<String> result = new ArrayList<>();
        for (StringBuilder column : byX.values()) {
            result.add(column.toString());
        }
        return result;
    }

    private float rowOf(String text)
    {
        // The row step is taken from the first two draws, which assumes they are consecutive rows
        // of one column; if they shared a y the step would be zero and the division would give
        // infinity or NaN.
        float step = events.get(1).y - events.get(0).y;
        for (ShadowCanvas.TextHistoryEvent event : events) {
            if (event.text.equals(text)) {
                // Row numbers count from the first draw as row 0; with a step of 40, a draw 120
                // below it is row 3.
                return (event.y - events.get(0).y) / step;
            }
        }
        // Text never drawn fails the test instead of yielding a row.
        throw new AssertionError(text + " not drawn");
    }

    @Test
    public void timeColumnShowsHourMinuteAndHalfOfDay()
    {
        assertEquals("九点十五分下午", columns(12, 7, 21, 15, "12").get(0));
        // 下午 sits one row lower than the row after 分.
        assertEquals(rowOf("分") + 2, rowOf("下"), 0f);
    }

    @Test
    public void hourFormsFollowTheTwelveOrTwentyFourHourSetting()
    {
        assertEquals("七点零七分上午", columns(12, 7, 7, 7, "12").get(0));
        // Noon in 12-hour mode shows 十二, not 零, and already counts as 下午; a zero minute is written
        // 零分.
        assertEquals("十二点零分下午", columns(12, 7, 12, 0, "12").get(0));
        assertEquals("一点十分下午", columns(12, 7, 13, 10, "12").get(0));
        // The clock only runs forward, so the 24-hour cases fall on the next day.
        assertEquals("十点二十三分上午", columns(12, 8, 10, 23, "24").get(0));
        assertEquals("十二点三十分下午", columns(12, 8, 12, 30, "24").get(0));
        // In 24-hour mode the hour keeps its full value, yet the half-of-day label is still drawn.
        assertEquals("十三点零分下午", columns(12, 8, 13, 0, "24").get(0));
        assertEquals("二十点十五分下午", columns(12, 8, 20, 15, "24").get(0));
    }

    @Test
    public void dateColumnShowsMonthDayAndDecorBelow()
    {
        assertEquals("十二月七日", columns(12, 7, 9, 0, "24").get(1));
        // 九点零分上午 takes the first six events; 日 is the date column's fifth.
        ShadowCanvas.TextHistoryEvent ri = events.get(10);
        // Expected decor spot: 日's x, and one row below 日, where the row height is 日's y minus 七's
        // y at index 9; both values are cut to int to match the description's format.
        String decor = "drawable/decor at (" + (int)ri.x + ","
                + (int)(ri.y + (ri.y - events.get(9).y)) + ")";
        // The whole description is the failure message, so a mismatch shows every drawable and its
        // position.
        assertTrue(drawn.getDescription(), drawn.getDescription().contains(decor));
    }

    @Test
    public void dayAndMonthForms()
    {
        // Days show as 十 alone for ten, 十五 for teens, 二十一 with a leading tens digit, and 三十 with
        // no units digit.
        assertEquals("十一月十日", columns(11, 10, 9, 0, "24").get(1));
        assertEquals("十一月十五日", columns(11, 15, 9, 0, "24").get(1));
        assertEquals("十一月二十一日", columns(11, 21, 9, 0, "24").get(1));
        assertEquals("十一月三十日", columns(11, 30, 9, 0, "24").get(1));
    }

    @Test
    public void weekdayColumnShowsSundayAsRi()
    {
        // Sunday is expected to show as 日 after 星期.
        assertEquals("星期日", columns(12, 6, 9, 0, "24").get(2));
        assertEquals("星期一", columns(12, 7, 9, 0, "24").get(2));
        assertEquals("星期六", columns(12, 12, 9, 0, "24").get(2));
    }
}
