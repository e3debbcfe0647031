package com.dalvadex.android.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Helper to run tick events.
 */
public class TimerHelper {

    public interface TimerListener {
        /**
         * Called on the Timer's background thread, not the UI thread.
         */
        public void onTick();
    }

    private Timer timer = null;                 // Timer to run the counter
    private TimerTask timerTask = null;         // Task that will execute

    private TimerListener listener = null;      // Event listener
    private long period = 1 * DateTimeUtils.MILLIS_PER_SECOND;  // Timer period
    private long delay = 0;                     // Timer delay


    /**
     * Constructor.
     */
    public TimerHelper(TimerListener listener, long period) {
        this.listener = listener;
        this.period = period;
    }

    /**
     * Start the timer.
     */
    public final void start() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTick();
                    }
                }
            };
            // Scheduled once; a second start() before stop() leaves the running task alone.
            timer.scheduleAtFixedRate(timerTask, delay, period);
        }
    }

    /**
     * Stop the timer.
     */
    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
