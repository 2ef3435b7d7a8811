package com.facebook.ads.internal.w.b;

import android.os.Handler;

public class e {

  public interface a_2 {

    void a(int p0);

    void a();
  }

  private final Handler a;
  private final a_2 b;

  private int c;
  private boolean d = false;
  private boolean e_3;

  public e(int c, a_2 b) {
    this(c, b, new Handler());
  }

  e(int c, a_2 b, Handler a) {
    this.c = c;
    this.b = b;
    this.a = a;
  }

  /**
   * Starts the countdown only when it is neither running nor at zero, and returns true only then.
   * Calling it at zero before the final tick has completed fires the completion callback
   * immediately.
   */
  public boolean a() {
    boolean started = false;
    if (d() && !e_3) {
      this.b.a();
    }
    if (!d() && !c()) {
      d = true;
      started = true;
      b.a(c);
      // ticks once per second while running
      a.postDelayed(new Runnable() {
        @Override public void run() {
          if (e.this.c()) {
            e.this.c--;
            e.this.b.a(e.this.c);
            // The e_3 flag lets a tick fire completion at most once.
            if (e.this.c == 0 && !e.this.e_3) {
              e.this.e_3 = true;
              e.this.b.a();
              e.this.d = false;
            }
            // The tick reposts itself while running; after completion the next tick sees c() false
            // and stops, and b() drops the pending tick.
            e.this.a.postDelayed(this, 1000L);
          }
        }
      }, 1000L);
    }
    return started;
  }

  public boolean b() {
    boolean stopped = false;
    if (c()) {
      d = false;
      stopped = true;
      a.removeCallbacksAndMessages(null);
    }
    return stopped;
  }

  public boolean c() {
    return d;
  }

  public boolean d() {
    return c <= 0;
  }

  public int e() {
    return c;
  }
}
