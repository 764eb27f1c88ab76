/*
 * Runnable that skips doWork if kill was called before run; because run is final, subclasses put
 * their work in doWork.
 */
package com.sollator.morsecode;

public abstract class KillableRunnable implements Runnable {
    private boolean isKilled = false;

    public abstract void doWork();

    @Override
    public final void run() {
        if (!isKilled)
            doWork();
    }

    public final void kill() {
        isKilled = true;
    }
}
