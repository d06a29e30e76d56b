/*
 * Callback that AITimer invokes on every tick, passing the timer itself.
 */
package com.melratra.utils.timer;

public interface AITimerListener {

    public abstract void tick(AITimer t);

}
