/*
 * Checks that the AITimer thread ticks a listener roughly every 100 ms and stops after stopIt. The
 * same Counter is registered twice, yet 350 ms must give only 2 to 4 ticks.
 */
package com.melratra.utils.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AITimerTest {

  static class Counter implements AITimerListener {
    int ticks = 0;
    public synchronized void tick(AITimer t) {
      ticks++;
    }
  }

  @Test
  public void ticksEachListenerOnceAtItsDelayUntilStopped() throws Exception {
    Counter counter = new Counter();
    AITimer timer = new AITimer(counter, 100);
    timer.addListener(counter);
    Thread.sleep(350);
    int ticks = counter.ticks;
    assertTrue("ticks " + ticks, ticks >= 2 && ticks <= 4);
    timer.stopIt();
    timer.join(1000);
    assertFalse(timer.isAlive());
    // No further tick happens once the thread has ended.
    assertEquals(ticks, counter.ticks);
  }
}
