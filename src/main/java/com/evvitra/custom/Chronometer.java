package com.evvitra.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * The game timer: android's Chronometer shows the time, this keeps whether it is ticking and
 * the time it stopped at.
 */
public class Chronometer extends android.widget.Chronometer {

    private boolean running;
    private long elapsedAtStop;

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBase(long base) {
        super.setBase(base);
        if (!running) {
            elapsedAtStop = SystemClock.elapsedRealtime() - base;
        }
    }

    public void startTicking() {
        running = true;
        start();
    }

    public void stopTicking() {
        if (running) {
            elapsedAtStop = SystemClock.elapsedRealtime() - getBase();
        }
        running = false;
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Milliseconds since the base while it ticks; once stopped, those at the stop.
     */
    public long getTimeElapsed() {
        return running ? SystemClock.elapsedRealtime() - getBase() : elapsedAtStop;
    }
}
