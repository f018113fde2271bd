/*
 * Draws a full-screen clock: a fan background, an overlay image that swings as the user drags in
 * the lower-left region, and three vertical columns of Chinese characters for the time, the date
 * and the weekday. onSizeChanged loads and scales the bitmaps, builds the off-screen buffer and
 * the text paint, then calls start(), after which RedrawTask reposts itself every 10 ms and
 * invalidates the view. onTouchEvent turns each drag position into angleDegrees and a clipPath,
 * and onDraw reads both on the next frame to rotate rotatingBitmap and mask edgeBitmap. Releasing
 * past 65 degrees finishes the host Activity; any other release sets the angle back to 0.
 */
package com.veldatra.lockerapp.foldingfan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Every drawing field is built in onSizeChanged, so until the first size change fanBitmap is null
 * and onDraw paints nothing.
 */
public final class FoldingFanClockView extends View
{
    /**
     * View-sized ARGB_8888 image that bufferCanvas draws into; onDraw puts the background and the
     * clipped edge image here before copying it onto the screen canvas.
     */
    private Bitmap bufferBitmap;

    private Canvas bufferCanvas;
    /**
     * Reused to measure the glyph 点 for each column; its height plus 2 px gives the row spacing
     * and its width shifts the column left.
     */
    private Rect textBounds = new Rect();

    /**
     * Shared by onSizeChanged, which uses it to scale the background, and onDraw, which resets it
     * every frame before building the rotation, so the two uses never mix.
     */
    private Matrix matrix = new Matrix();

    /**
     * Rebuilt by onTouchEvent on every event, but onDraw applies it to bufferCanvas only while
     * clipping is true.
     */
    private Path clipPath = new Path();

    private Paint paint = new Paint();
    /**
     * Scratch corners of the quadrilateral written into clipPath by onTouchEvent.
     */
    private int pathX1 = 0; //坐标一
    private int pathY1 = 0;
    private int pathX2 = 0; //坐标二
    private int pathY2 = 0;
    private int pathX3 = 0; //坐标三
    private int pathY3 = 0;
    private int pathX4 = 0; //坐标四
    private int pathY4 = 0;

    /**
     * Written by onTouchEvent and read by onDraw on the next frame; the 1.4 rad cap keeps it at or
     * below about 80.2 (1.4 × 180 / 3.14159).
     */
    private float angleDegrees = 0.0f;
    private float angleRadians = 0.0f;
    /**
     * Set only by an ACTION_DOWN inside the bottom-left zone, and cleared by stop() or by a
     * release at or under 65 degrees; while false, moves leave the angle unchanged.
     */
    private boolean clipping = false; //是否裁剪
    /**
     * Copied from getWidth() and getHeight() in onSizeChanged; every text size and position is
     * scaled from a 480×800 layout against these.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Null until onSizeChanged; onDraw only uses it after the fanBitmap check, and both are set in
     * that same call.
     */
    private Paint textPaint = null;

    /**
     * Installed on the screen canvas each frame, so text and bitmaps, including the rotated one,
     * are drawn anti-aliased and filtered.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    // 滑动角度超过阈值后, 滑动时播放声音
    private boolean pastThreshold = false;

    // 是否启用震动
    private boolean vibrateEnabled = false;

    // 滚动时发生
    private int soundId = 0;

    // 是否为 24 小时格式
    private boolean is24Hour = false;

    /**
     * Pixel offsets added to each column after its scaled position is computed; the constructor
     * sets all six to 0.
     */
    private int dateOffsetX = 0;

    private int dateOffsetY = 0;

    private int timeOffsetX = 0;

    private int timeOffsetY = 0;

    private int weekOffsetX = 0;

    private int weekOffsetY = 0;

    boolean active = true;

    String tag = null;

    String label = null;

    int lastVolume = -1;

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the view, and RedrawTask runs there.
     */
    Handler handler = new Handler();

    /**
     * Reused and set to now on every frame, so the text follows the clock with no separate time
     * callback.
     */
    private Time time = new Time();

    private Bitmap fanBitmap = null;

    /**
     * Drawn without scaling, rotated about its own bottom-right corner, which is placed on the
     * view's bottom-right corner.
     */
    private Bitmap rotatingBitmap = null;

    /**
     * Drawn into the buffer at the bottom-right; the clip path hides the part under the drag line,
     * and its width fixes where that path's left side runs.
     */
    private Bitmap edgeBitmap = null;

    /**
     * Drawn under the date column, one row below 日.
     */
    private Bitmap decorBitmap = null;

    private boolean soundEnabled = false;

    private Vibrator vibrator;

    // 扇子声不断
    protected SoundPool soundPool;

    /**
     * A single instance, so start() can remove its pending post before adding a new one and two
     * redraw loops never run at once.
     */
    private Runnable tickRunnable = new RedrawTask(this);

    /**
     * Static so the font asset is read once and shared by every instance; onSizeChanged creates it
     * on first use.
     */
    public static Typeface typeface;

    /**
     * The sound and vibration switches and the 24-hour setting are read only here, so later
     * changes to them apply only to a newly built view.
     */
    public FoldingFanClockView(Context context)
    {
        super(context);

        dateOffsetX = 0;
        dateOffsetY = 0;

        timeOffsetX = 0;
        timeOffsetY = 0;

        weekOffsetX = 0;
        weekOffsetY = 0;

        //滑一滑声音 和 滑一滑震动 默认为false
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        soundEnabled = sp.getBoolean("enableSound", false);
        vibrateEnabled = sp.getBoolean("enableVibrate", false);

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Allows up to 10 overlapping plays of the fan sound on the system stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // The returned id is what onTouchEvent passes to play on each move.
        soundId = soundPool.load(context, R.raw.fan, 1);

        is24Hour = DateFormat.is24HourFormat(context);
        Log.i("xxxxx", "is24Hour = " + is24Hour);
    }

    /**
     * Removing before posting leaves a single pending tick; the task then reposts itself, so one
     * call starts a loop that lasts until stop().
     */
    public final void start()
    {
        handler.removeCallbacks(tickRunnable); //删除指定的这个Runnable对象(tickRunnable)
        handler.postDelayed(tickRunnable, 10); //在10ms后执行【tickRunnable对象】
    }

    /**
     * Ends the redraw loop and resets the drag state; nothing invalidates afterwards, so the last
     * frame stays on screen until something else redraws the view.
     */
    public final void stop()
    {
        angleDegrees = 0.0f;
        clipping = false;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Paints in order: black fill, background, buffer holding the background and clipped edge,
     * rotated overlay, then the time, date and weekday columns, each draw covering the ones before
     * it.
     */
    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (fanBitmap != null) {
            //旋转角度减去4°，最小为0
            float rotation = angleDegrees - 4.0f;
            if (rotation < 0) {
                rotation = 0;
            }
            textPaint.setAntiAlias(true);
            canvas.setDrawFilter(drawFilter);
            canvas.drawColor(Color.BLACK);

            matrix.reset();
            // The pivot (width, height) is the overlay's own bottom-right corner, and the
            // translation then moves that corner onto the view's bottom-right, so the overlay
            // turns about the screen corner; a 45 degree drag turns it by 41.
            matrix.postRotate(rotation, rotatingBitmap.getWidth(), rotatingBitmap.getHeight());
            matrix.postTranslate(getWidth() - rotatingBitmap.getWidth(), getHeight()
                    - rotatingBitmap.getHeight());
            canvas.drawBitmap(fanBitmap, 0, 0, null);
            bufferCanvas.save();//保存原始画布
            // The background goes into the buffer before the clip is set, so clipPath limits only
            // the edge drawing.
            bufferCanvas.drawBitmap(fanBitmap, 0, 0, null);
            if (clipping) { //如果是点击事件
                bufferCanvas.clipPath(clipPath); //bufferCanvas的默认（起始）形状是clipPath
            }
            // Placed at the right edge of the scaled background and the bottom of the view, the
            // corner the clip path starts from.
            bufferCanvas.drawBitmap(edgeBitmap,
                    fanBitmap.getWidth() - edgeBitmap.getWidth(),
                    getHeight() - edgeBitmap.getHeight(),
                    textPaint);

            canvas.drawBitmap(bufferBitmap, 0, 0, textPaint);

            // Dropping the clip here means the next frame's background draw into the buffer is not
            // limited by it.
            bufferCanvas.restore();//回滚到上一个save状态，原始的save作废
            canvas.drawBitmap(rotatingBitmap, matrix, textPaint);

            // 拿当前时间
            paint.setAntiAlias(true);

            time.setToNow();
            int hour = time.hour;
            int minute = time.minute;
            int month = time.month + 1;
            int day = time.monthDay;
            int weekday = time.weekDay;

            // In 24-hour mode the hour keeps 0–23 and only the flag changes. In 12-hour mode 13–23
            // become 1–11. Hour 12 keeps the value 12; from 12 on the flag is 1 (下午).
            int afternoonFlag = 0; //上下午标志
            //如果是24小时格式的系统，直接比对 >= 12
            if (is24Hour) {
                if (hour >= 12) {
                    afternoonFlag = 1;
                }
            } else {
                if (hour >= 12) {
                    afternoonFlag = 1;
                }
                // Only hours past 12 are reduced, so midnight in 12-hour mode stays 0 and is drawn
                // as 零.
                if (hour > 12) {
                    hour -= 12;
                }
            }

            // Integer arithmetic gives 30 px on an 800 px tall view and 72 px on a 1920 px one.
            textPaint.setTextSize(viewHeight * 30 / 800);
            textPaint.getTextBounds("点", 0, 1, textBounds); //用于获取字符串显示范围的最小区域，通常用来确定控件的大小。
            // Two pixels of gap between stacked glyphs.
            int lineHeight = textBounds.height() + 2;
            //绘制时间，从上到下
            // On a 480×800 view, x = 50 − glyph width and y = 50 + 0, since viewHeight equals
            // getHeight() after onSizeChanged.
            int x = (viewWidth * 50) / 480 - textBounds.width();
            x += timeOffsetX;
            int y = viewHeight * 50 / 800 + viewHeight - getHeight();
            y += timeOffsetY;
            // Row index in the column. Each drawn character advances it by one and lands at y +
            // lineHeight × row.
            int row = 0;
            // Hours up to 10 take one character; larger hours are split into tens and units, so 12
            // gives 十二, 20 gives 二十 with nothing for the zero, and 23 gives 二十三. row ends on the
            // last hour character, so 点 lands right below it.
            if (hour <= 10) {
                switch (hour) {
                    case 0:
                        canvas.drawText("零", x, y + 0, textPaint);
                        break;
                    case 1:
                        canvas.drawText("一", x, y + 0, textPaint);
                        break;
                    case 2:
                        canvas.drawText("二", x, y + 0, textPaint);
                        break;
                    case 3:
                        canvas.drawText("三", x, y + 0, textPaint);
                        break;
                    case 4:
                        canvas.drawText("四", x, y + 0, textPaint);
                        break;
                    case 5:
                        canvas.drawText("五", x, y + 0, textPaint);
                        break;
                    case 6:
                        canvas.drawText("六", x, y + 0, textPaint);
                        break;
                    case 7:
                        canvas.drawText("七", x, y + 0, textPaint);
                        break;
                    case 8:
                        canvas.drawText("八", x, y + 0, textPaint);
                        break;
                    case 9:
                        canvas.drawText("九", x, y + 0, textPaint);
                        break;
                    case 10:
                        canvas.drawText("十", x, y + 0, textPaint);
                        break;
                    default:
                        break;
                }
            } else if (hour > 10) {

                // Tens 1 writes 十 alone and leaves row at 0, while tens 2 needs two rows, which is
                // why it sets row to 1.
                switch (hour / 10) {
                    case 1:
                        canvas.drawText("十", x, y + 0, textPaint);
                        break;
                    case 2:
                        canvas.drawText("二", x, y + 0, textPaint);
                        row = 1;
                        canvas.drawText("十", x, y + lineHeight * row, textPaint);
                        break;
                    default:
                        break;
                }

                switch (hour % 10) {
                    case 1:
                        row++;
                        canvas.drawText("一", x, y + lineHeight * row, textPaint);
                        break;
                    case 2:
                        row++;
                        canvas.drawText("二", x, y + lineHeight * row, textPaint);
                        break;
                    case 3:
                        row++;
                        canvas.drawText("三", x, y + lineHeight * row, textPaint);
                        break;
                    case 4:
                        row++;
                        canvas.drawText("四", x, y + lineHeight * row, textPaint);
                        break;
                    case 5:
                        row++;
                        canvas.drawText("五", x, y + lineHeight * row, textPaint);
                        break;
                    case 6:
                        row++;
                        canvas.drawText("六", x, y + lineHeight * row, textPaint);
                        break;
                    case 7:
                        row++;
                        canvas.drawText("七", x, y + lineHeight * row, textPaint);
                        break;
                    case 8:
                        row++;
                        canvas.drawText("八", x, y + lineHeight * row, textPaint);
                        break;
                    case 9:
                        row++;
                        canvas.drawText("九", x, y + lineHeight * row, textPaint);
                        break;
                    default:
                        break;
                }
            }

            row++;
            canvas.drawText("点", x, y + lineHeight * row, textPaint);

            // Tens 0 writes 零 and tens 1 writes 十 alone, while tens 2 to 5 write their digit and
            // the check below adds 十; units 1 to 9 add a digit and 0 adds nothing. So 5 gives 零五,
            // 0 gives 零, 10 gives 十, 15 gives 十五, 30 gives 三十 and 47 gives 四十七.
            switch (minute / 10) {
                case 0:
                    row++;
                    canvas.drawText("零", x, y + lineHeight * row, textPaint);
                    break;
                case 1:
                    row++;
                    canvas.drawText("十", x, y + lineHeight * row, textPaint);
                    break;
                case 2:
                    row++;
                    canvas.drawText("二", x, y + lineHeight * row, textPaint);
                    break;
                case 3:
                    row++;
                    canvas.drawText("三", x, y + lineHeight * row, textPaint);
                    break;
                case 4:
                    row++;
                    canvas.drawText("四", x, y + lineHeight * row, textPaint);
                    break;
                case 5:
                    row++;
                    canvas.drawText("五", x, y + lineHeight * row, textPaint);
                    break;
                default:
                    break;
            }

            // Only tens of 2 and above need 十 after the digit, since tens 1 has already written 十
            // itself.
            if (minute / 10 > 1) {
                row++;
                canvas.drawText("十", x, y + lineHeight * row, textPaint);
            }

            switch (minute % 10) {
                case 1:
                    row++;
                    canvas.drawText("一", x, y + lineHeight * row, textPaint);
                    break;
                case 2:
                    row++;
                    canvas.drawText("二", x, y + lineHeight * row, textPaint);
                    break;
                case 3:
                    row++;
                    canvas.drawText("三", x, y + lineHeight * row, textPaint);
                    break;
                case 4:
                    row++;
                    canvas.drawText("四", x, y + lineHeight * row, textPaint);
                    break;
                case 5:
                    row++;
                    canvas.drawText("五", x, y + lineHeight * row, textPaint);
                    break;
                case 6:
                    row++;
                    canvas.drawText("六", x, y + lineHeight * row, textPaint);
                    break;
                case 7:
                    row++;
                    canvas.drawText("七", x, y + lineHeight * row, textPaint);
                    break;
                case 8:
                    row++;
                    canvas.drawText("八", x, y + lineHeight * row, textPaint);
                    break;
                case 9:
                    row++;
                    canvas.drawText("九", x, y + lineHeight * row, textPaint);
                    break;
                default:
                    break;
            }

            row++;
            canvas.drawText("分", x, y + lineHeight * row, textPaint);

            //上午下午的显示
            if (afternoonFlag == 0) {
                // The row after 分 stays empty, so 上午 or 下午 sits one blank row below it.
                canvas.drawText("上", x, y + lineHeight * (row + 2), textPaint);
                canvas.drawText("午", x, y + lineHeight * (row + 3), textPaint);
            } else {
                canvas.drawText("下", x, y + lineHeight * (row + 2), textPaint);
                canvas.drawText("午", x, y + lineHeight * (row + 3), textPaint);
            }
            //月 日
            textPaint.setTextSize(viewHeight * 25 / 800);
            textPaint.getTextBounds("点", 0, 1, textBounds); //用于获取字符串显示范围的最小区域，通常用来确定控件的大小。
            lineHeight = textBounds.height() + 2;
            //绘制日期，从上到下
            // On a 480 px wide view, x = 80 − glyph width + 20 before the offset.
            x = (viewWidth * 80) / 480 - textBounds.width();
            x += 20;
            x += dateOffsetX;
            y = viewHeight * 50 / 800 + viewHeight - getHeight();
            y += dateOffsetY;
            row = 0;
            // time.month counts from 0, so month is 1 to 12 here; 11 and 12 take two rows, 十一 and
            // 十二, and row ends on the last of them so 月 follows.
            switch (month) {
                case 0:
                    canvas.drawText("零", x, y + 0, textPaint);
                    break;
                case 1:
                    canvas.drawText("一", x, y + 0, textPaint);
                    break;
                case 2:
                    canvas.drawText("二", x, y + 0, textPaint);
                    break;
                case 3:
                    canvas.drawText("三", x, y + 0, textPaint);
                    break;
                case 4:
                    canvas.drawText("四", x, y + 0, textPaint);
                    break;
                case 5:
                    canvas.drawText("五", x, y + 0, textPaint);
                    break;
                case 6:
                    canvas.drawText("六", x, y + 0, textPaint);
                    break;
                case 7:
                    canvas.drawText("七", x, y + 0, textPaint);
                    break;
                case 8:
                    canvas.drawText("八", x, y + 0, textPaint);
                    break;
                case 9:
                    canvas.drawText("九", x, y + 0, textPaint);
                    break;
                case 10:
                    canvas.drawText("十", x, y + 0, textPaint);
                    break;
                case 11:
                    canvas.drawText("十", x, y + 0, textPaint);
                    row = 1;
                    canvas.drawText("一", x, y + lineHeight * row, textPaint);
                    break;
                case 12:
                    canvas.drawText("十", x, y + 0, textPaint);
                    row = 1;
                    canvas.drawText("二", x, y + lineHeight * row, textPaint);
                    break;
                default:
                    break;
            }

            row++;
            canvas.drawText("月", x, y + lineHeight * row, textPaint);

            // For days over 10, tens 1 writes nothing before 十, giving 十一 to 十九; tens 2 and 3
            // write their digit first, and units 0 add nothing, so 20 is 二十 and 31 is 三十一.
            if (day > 10) {

                switch (day / 10) {
                    case 1:
                        break;
                    case 2:
                        row++;
                        canvas.drawText("二", x, y + lineHeight * row, textPaint);
                        break;
                    case 3:
                        row++;
                        canvas.drawText("三", x, y + lineHeight * row, textPaint);
                        break;
                    default:
                        break;
                }

                row++;
                canvas.drawText("十", x, y + lineHeight * row, textPaint);

                switch (day % 10) {
                    case 1:
                        row++;
                        canvas.drawText("一", x, y + lineHeight * row, textPaint);
                        break;
                    case 2:
                        row++;
                        canvas.drawText("二", x, y + lineHeight * row, textPaint);
                        break;
                    case 3:
                        row++;
                        canvas.drawText("三", x, y + lineHeight * row, textPaint);
                        break;
                    case 4:
                        row++;
                        canvas.drawText("四", x, y + lineHeight * row, textPaint);
                        break;
                    case 5:
                        row++;
                        canvas.drawText("五", x, y + lineHeight * row, textPaint);
                        break;
                    case 6:
                        row++;
                        canvas.drawText("六", x, y + lineHeight * row, textPaint);
                        break;
                    case 7:
                        row++;
                        canvas.drawText("七", x, y + lineHeight * row, textPaint);
                        break;
                    case 8:
                        row++;
                        canvas.drawText("八", x, y + lineHeight * row, textPaint);
                        break;
                    case 9:
                        row++;
                        canvas.drawText("九", x, y + lineHeight * row, textPaint);
                        break;
                    default:
                        break;
                }
            } else {
                // Days 1 to 10 take one character, with units 0 standing for day 10, drawn as 十.
                switch (day % 10) {
                    case 0:
                        row++;
                        canvas.drawText("十", x, y + lineHeight * row, textPaint);
                        break;
                    case 1:
                        row++;
                        canvas.drawText("一", x, y + lineHeight * row, textPaint);
                        break;
                    case 2:
                        row++;
                        canvas.drawText("二", x, y + lineHeight * row, textPaint);
                        break;
                    case 3:
                        row++;
                        canvas.drawText("三", x, y + lineHeight * row, textPaint);
                        break;
                    case 4:
                        row++;
                        canvas.drawText("四", x, y + lineHeight * row, textPaint);
                        break;
                    case 5:
                        row++;
                        canvas.drawText("五", x, y + lineHeight * row, textPaint);
                        break;
                    case 6:
                        row++;
                        canvas.drawText("六", x, y + lineHeight * row, textPaint);
                        break;
                    case 7:
                        row++;
                        canvas.drawText("七", x, y + lineHeight * row, textPaint);
                        break;
                    case 8:
                        row++;
                        canvas.drawText("八", x, y + lineHeight * row, textPaint);
                        break;
                    case 9:
                        row++;
                        canvas.drawText("九", x, y + lineHeight * row, textPaint);
                        break;
                    default:
                        break;
                }
            }

            row++;
            canvas.drawText("日", x, y + lineHeight * row, textPaint);
            // The image's top-left corner goes at the baseline of the row after 日, so it sits
            // under the column and moves down as the date gets longer.
            canvas.drawBitmap(decorBitmap, x, y + lineHeight * (row + 1), textPaint);

            //星期
            textPaint.setTextSize(viewHeight * 30 / 800);
            textPaint.getTextBounds("点", 0, 1, textBounds); //用于获取字符串显示范围的最小区域，通常用来确定控件的大小。
            lineHeight = textBounds.height() + 2;
            x = (viewWidth * 120) / 480 - textBounds.width();
            x += 30;
            x += weekOffsetX;
            y = viewHeight * 50 / 800 + viewHeight - getHeight();
            y += weekOffsetY;
            // 星期 always fills rows 0 and 1 and the day name row 2, so this column has a fixed
            // length.
            canvas.drawText("星", x, y + lineHeight * 0, textPaint);
            canvas.drawText("期", x, y + lineHeight * 1, textPaint);

            // Time.weekDay counts from 0 for Sunday, which is drawn as 日.
            switch (weekday) {

                case 0:
                    canvas.drawText("日", x, y + lineHeight * 2, textPaint);
                    break;
                case 1:
                    canvas.drawText("一", x, y + lineHeight * 2, textPaint);
                    break;
                case 2:
                    canvas.drawText("二", x, y + lineHeight * 2, textPaint);
                    break;
                case 3:
                    canvas.drawText("三", x, y + lineHeight * 2, textPaint);
                    break;
                case 4:
                    canvas.drawText("四", x, y + lineHeight * 2, textPaint);
                    break;
                case 5:
                    canvas.drawText("五", x, y + lineHeight * 2, textPaint);
                    break;
                case 6:
                    canvas.drawText("六", x, y + lineHeight * 2, textPaint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returning true marks every key event this view receives as handled, so it is not passed on
     * to its parents or to the activity's key callbacks; the two methods below do the same.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return true;
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return true;
    }

    /**
     * Runs on the first layout and on every resize, rebuilding everything that depends on the view
     * size.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        //生成扇面bitmap
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.bg)).getBitmap();
        // Separate x and y factors stretch the background to fill the view, so its proportions can
        // change; a 480×800 image in a 1080×1920 view is scaled by 2.25 and 2.4.
        matrix.setScale((float)viewWidth / bitmap.getWidth(),
                (float)viewHeight / bitmap.getHeight());

        fanBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        //旋转的部分
        rotatingBitmap = ((BitmapDrawable)getResources()
                .getDrawable(R.drawable.rotate)).getBitmap();

        edgeBitmap = ((BitmapDrawable)getResources()
                .getDrawable(R.drawable.edge)).getBitmap();

        decorBitmap = ((BitmapDrawable)getResources()
                .getDrawable(R.drawable.decor)).getBitmap();

        //用于在写时间时在它上面的画布上进行裁减
        bufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);// 让缓冲区的大小和控制（View）一样

        bufferCanvas = new Canvas(bufferBitmap);

        // A fresh paint on every resize; onDraw sets its text size for each column.
        textPaint = new Paint();
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/zheshan.ttf");
        }
        textPaint.setTypeface(typeface);

        // Starting here means the loop begins only once the bitmaps exist; on a later resize, the
        // removeCallbacks in start() keeps it to one loop.
        start();
    }

    /**
     * Always returns true, so the view keeps getting the rest of each gesture after ACTION_DOWN.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下位置在扇面底部区域的左半边才开始裁剪
            float rectTop = getHeight() - 260 * ((float)getHeight() / fanBitmap.getHeight());
            if (event.getY() > rectTop && event.getX() < getWidth() / 2) {
                clipping = true; //判断是不是应该裁剪
                if (vibrateEnabled) { //是否允许震动
                    vibrator.vibrate(50);
                }
            }
            // The full-view rectangle stays the path only when the press missed the zone;
            // otherwise the clipping block below replaces it in this same call.
            pathX1 = 0;
            pathY1 = 0;
            pathX2 = getWidth();
            pathY2 = 0;
            pathX3 = getWidth();
            pathY3 = getHeight();
            pathX4 = 0;
            pathY4 = getHeight();
            clipPath.reset();
            clipPath.moveTo(pathX1, pathY1);
            clipPath.lineTo(pathX2, pathY2);
            clipPath.lineTo(pathX3, pathY3);
            clipPath.lineTo(pathX4, pathY4);
            clipPath.close();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pastThreshold = false;
            // Over 65 degrees the activity is finished and the method returns before the reset
            // below, so the angle and clip stay as they were for any last frame.
            if (angleDegrees > 65) { //滑动角度
                Context context = getContext();
                if (context instanceof Activity) {
                    // 结束掉包含 clockView 的 activity
                    ((Activity)context).finish();
                }
                return true;
            }
            angleDegrees = 0.0f;
            clipping = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // angleDegrees still holds the previous event's angle, since the block below updates
            // it only after this check; once set, pastThreshold stays true until release, so the
            // sound plays again on every later move.
            if (angleDegrees > 20) {
                pastThreshold = true;
            }

            //是否启用滑动声音
            if (soundEnabled && pastThreshold) {
                // The volume is read again on each move, so ring-volume changes apply mid-gesture;
                // ring volume 5 of 7 plays at about 0.71.
                AudioManager mgr = (AudioManager)getContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                // SoundPool volumes run 0.0–1.0, so the ring-volume index is scaled by its maximum.
                float sv = (float)mgr.getStreamVolume(AudioManager.STREAM_RING)
                        / mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                //sv - 播放的左声道音量
                //sv - 播放的右声道音量
                //priority - 流的优先级。值0为最低优先级
                //loop - 循环模式（0表示无循环，-1永久循环）
                //播放速率（0.5-2.0）
                soundPool.play(soundId, sv, sv, 1, 0, 1.0f);
            }
        }
        // Runs for every event of a gesture that began in the zone; a release at or under 65
        // degrees has already cleared clipping, so the path is not rebuilt then.
        if (clipping) {

            pathX1 = getWidth();
            pathY1 = getHeight();
            pathX2 = 0;
            pathY2 = 0;
            pathX3 = 0;
            pathY3 = 0;
            pathX4 = 0;
            pathY4 = 0;

            // Measured at the view's bottom-right corner, between the bottom edge and the line to
            // the finger: 100 px left of and 100 px above that corner gives atan(1) ≈ 0.785 rad,
            // 45 degrees. On the right edge the float division by zero gives infinity, whose
            // arctangent π/2 is capped below; past the right edge the angle goes negative and
            // onDraw clamps the rotation to 0.
            angleRadians = (float)Math.atan((getHeight() - event.getY())
                    / (getWidth() - event.getX()));
            if (angleRadians > 1.4f) { //弧度上限为1.4
                angleRadians = 1.4f;
            }
            angleDegrees = angleRadians * 180f / 3.14159f;
            //离旋转底线（边）edge
            pathX2 = getWidth() - edgeBitmap.getWidth();
            // Height where the line from the corner at this angle meets the edge image's left
            // side: at 45 degrees with a 60 px wide edge it lies 60 px above the bottom.
            pathY2 = getHeight() - (int)(edgeBitmap.getWidth() * Math.tan(angleRadians));

            pathX3 = getWidth() - edgeBitmap.getWidth();
            pathY3 = getHeight() - edgeBitmap.getHeight();

            pathX4 = getWidth();
            pathY4 = pathY3;

            // The path runs from the bottom-right corner up the slanted line to the edge image's
            // left side, up to its top, across to the right edge and back down, so only the part
            // of edgeBitmap above the slant stays visible, and a larger angle leaves less of it.
            clipPath.reset();
            clipPath.moveTo(pathX1, pathY1);
            clipPath.lineTo(pathX2, pathY2);
            clipPath.lineTo(pathX3, pathY3);
            clipPath.lineTo(pathX4, pathY4);
            clipPath.close();
        }
        return true;
    }
}
