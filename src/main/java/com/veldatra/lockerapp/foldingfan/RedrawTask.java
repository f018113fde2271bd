/*
 * Drives the clock's redraw loop: each run reposts itself on the view's handler 10 ms later and
 * invalidates the view.
 */
package com.veldatra.lockerapp.foldingfan;

final class RedrawTask implements Runnable
{

    RedrawTask(FoldingFanClockView clockView)
    {
        this.clockView = clockView;
    }

    @Override
    public final void run()
    {
        clockView.handler.postDelayed(this, 10);
        clockView.postInvalidate();  //在非主线程的线程中用来刷新视图
    }

    final FoldingFanClockView clockView;
}
