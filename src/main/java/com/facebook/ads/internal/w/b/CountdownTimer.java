/*
 * Counts down whole seconds on a Handler. It calls onTick with the seconds left once at start and
 * then every second, and calls onFinish when zero is reached. start and stop toggle the running
 * flag that the self-reposting tick checks, and the count survives stop, so a later start resumes
 * from it.
 */
package com.facebook.ads.internal.w.b;

import android.os.Handler;

public class CountdownTimer {

  public interface Listener {

    void onTick(int secondsLeft);

    void onFinish();
  }

  private final Handler handler;
  private final Listener listener;

  private int secondsLeft;
  private boolean running = false;
  private boolean finishNotified;

  public CountdownTimer(int secondsLeft, Listener listener) {
    // The default Handler is bound to the calling thread's Looper, so the callbacks run on that
    // thread.
    this(secondsLeft, listener, new Handler());
  }

  /**
   * Takes the Handler from the caller, so the ticks can run on a chosen Looper.
   */
  CountdownTimer(int secondsLeft, Listener listener, Handler handler) {
    this.secondsLeft = secondsLeft;
    this.listener = listener;
    this.handler = handler;
  }

  /**
   * Starts the countdown only when it is neither running nor at zero, and returns true only then.
   * Calling it at zero before the final tick has completed fires the completion callback
   * immediately.
   */
  public boolean start() {
    boolean started = false;
    if (isTimeUp() && !finishNotified) {
      this.listener.onFinish();
    }
    if (!isTimeUp() && !isRunning()) {
      running = true;
      started = true;
      // Example with 3: onTick(3) now, then 2, 1 and 0 at one-second steps, with onFinish right
      // after the tick of 0.
      listener.onTick(secondsLeft);
      // ticks once per second while running
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          if (CountdownTimer.this.isRunning()) {
            CountdownTimer.this.secondsLeft--;
            CountdownTimer.this.listener.onTick(CountdownTimer.this.secondsLeft);
            // The finishNotified flag lets a tick fire completion at most once.
            if (CountdownTimer.this.secondsLeft == 0 && !CountdownTimer.this.finishNotified) {
              CountdownTimer.this.finishNotified = true;
              CountdownTimer.this.listener.onFinish();
              CountdownTimer.this.running = false;
            }
            // The tick reposts itself while running; after completion the next tick sees isRunning()
            // false and stops, and stop() drops the pending tick.
            CountdownTimer.this.handler.postDelayed(this, 1000L);
          }
        }
      }, 1000L);
    }
    return started;
  }

  /**
   * Returns true only if it was running; the seconds left are kept for a later start.
   */
  public boolean stop() {
    boolean stopped = false;
    if (isRunning()) {
      running = false;
      stopped = true;
      handler.removeCallbacksAndMessages(null);
    }
    return stopped;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isTimeUp() {
    return secondsLeft <= 0;
  }

  public int getSecondsLeft() {
    return secondsLeft;
  }
}
