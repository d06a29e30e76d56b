/*
 * Runs its own thread that sleeps for the current delay, then calls tick on each registered
 * listener, looping until stopIt sets the stop flag and interrupts the thread. Every constructor
 * starts the thread only after applying its arguments.
 */
package com.melratra.utils.timer;

import java.util.Vector;

public class AITimer extends Thread {

    private volatile long m_delay = 500;    //Delay between ticks in milliseconds.

    private Vector m_listeners = new Vector();

    private boolean stop = false;

    //Constructors
    public AITimer() {
        start();
    }

    public AITimer(long delay) {
        setDelay(delay);
        start();
    }

    public AITimer(AITimerListener listener, long delay) {
        System.out.println("AITimer with delay of " + delay);
        addListener(listener);
        setDelay(delay);
        start();
    }

    public AITimer(AITimerListener listener) {
        addListener(listener);
        start();
    }

    public void stopIt(){
        stop = true;
        this.interrupt();
    }

    //Listener registration methods
    public void addListener(AITimerListener listener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.addElement(listener);
        }
    }

    public void removeListener(AITimerListener listener) {
        m_listeners.removeElement(listener);
    }

    //Setters
    public void setDelay(long delay) {
        // Volatile, so the running thread uses the new value at its next sleep.
        m_delay = delay;
    }

    //Getters
    public final long getDelay() {
        return m_delay;
    }

    //Throw a timer event.
    public void run() {
        //if we're running then send an event
        while (!stop) {
            try {
                sleep(m_delay);
            } catch (InterruptedException ie) {
                // An interrupt during the sleep ends the thread at once, skipping that pass's
                // ticks.
                return;
            }

            synchronized(m_listeners) {
                int i = m_listeners.size();

                // Walks from the last index down, so the most recently added listener is ticked
                // first.
                while (i-- > 0) {
                    ((AITimerListener)m_listeners.elementAt(i)).tick(this);
                }
            }
        }
    }
}
