package com.evvitra.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * The game timer: android's Chronometer shows the time, this keeps whether it is ticking.
 */
public class Chronometer extends android.widget.Chronometer {

    private boolean running;

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTicking() {
        running = true;
        start();
    }

    public void stopTicking() {
        running = false;
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Milliseconds since the base.
     */
    public long getTimeElapsed() {
        return SystemClock.elapsedRealtime() - getBase();
    }
}
