package com.comscore.android.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Internal class
 *
 * Wrapper class for a task's runnable.
 *
 */
class Task implements Runnable {
    /**
     * Task state; run flags are atomic because one thread runs the task while others may poll
     * isRunning or isFinished.
     */
    private Runnable _runnable;
    private long _expectedTimestamp;
    private boolean _isDelayed;
    private long _creationTime;
    private long _repeatingTime;
    private AtomicBoolean _isRunning, _isFinished;
    private Exception _exception;

    Task(Runnable runnable) {
        this(runnable, 0);
    }

    Task(Runnable runnable, long delayMillis) {
        this(runnable, delayMillis, 0);
    }

    Task(Runnable runnable, long delayMillis, long repeatingTimeMillis) {
        _runnable = runnable;
        // A zero or negative delay is clamped to zero, so the task becomes ready at creation time
        // and never earlier; e.g. delay -500 gives the current time.
        _expectedTimestamp = System.currentTimeMillis() + ((delayMillis > 0) ?
                delayMillis : 0);
        _isDelayed = (delayMillis > 0);
        _creationTime = System.currentTimeMillis();
        _repeatingTime = repeatingTimeMillis;
        _isRunning = new AtomicBoolean();
        _isFinished = new AtomicBoolean();
        _isFinished.set(false);
        _isRunning.set(false);
        _exception = null;
    }

    /**
     * @return The amount of milliseconds left until the runnable can be executed,
     * 0 if it should be executed now.
     */
    long getMillisToBeReady() {
        // Result is never negative: a task whose time has passed reports 0, meaning run now.
        long millis = _expectedTimestamp - System.currentTimeMillis();
        if (millis <= 0)
            millis = 0;
        return millis;
    }

    /**
     * @return The time that the task was created.
     */
    long getCreationTime() {
        return _creationTime;
    }

    /**
     * @return If the runnable is running
     */
    boolean isRunning() {
        return _isRunning.get();
    }

    /**
     * @return If this is a delayed task.
     */
    boolean isDelayed() {
        return _isDelayed;
    }

    /**
     * @return If the runnable has been executed
     */
    boolean isFinished() {
        return _isFinished.get();
    }

    /**
     * @return The time when the task should execute.
     */
    long getExpectedTimestamp() {
        return _expectedTimestamp;
    }

    /**
     * @return Is this a periodic runnable?
     */
    boolean isPeriodic() {
        // Any repeat interval of zero or less means the task runs once.
        return (_repeatingTime > 0);
    }

    /**
     * @return The repeating time of the task in milliseconds.
     */
    long getRepeatingTime() {
        return _repeatingTime;
    }

    Runnable getRunnable() {
        return _runnable;
    }

    Exception getException() {
        return _exception;
    }

    @Override
    public void run() {
        _isRunning.set(true);
        // Exceptions are captured instead of propagated, so the executing thread survives and the
        // caller reads them through getException; Errors still propagate and leave isFinished
        // false.
        try {
            _runnable.run();
        } catch (Exception e) {
            _exception = e;
        }
        // Finished is set only after running is cleared, so a task is never seen as both running
        // and finished.
        _isRunning.set(false);
        _isFinished.set(true);
    }
}
