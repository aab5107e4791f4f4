package com.comscore.android.task;

/**
 * Internal class
 *
 * Executes tasks in a separate thread.  This thread waits until
 * a task is ready to execute or it is signaled.
 *
 */
class TaskThread extends Thread {
    private TaskExceptionHandler _taskExceptionHandler;
    private volatile boolean _shouldExit;
    private TaskExecutor _taskExecutor;
    private Object _lock;

    TaskThread(TaskExecutor taskExecutor, TaskExceptionHandler taskExceptionHandler) {
        _taskExceptionHandler = taskExceptionHandler;
        _shouldExit = false;
        _taskExecutor = taskExecutor;
        _lock = new Object();
    }

    boolean threadShouldExit() {
        return _shouldExit;
    }

    void signalThreadShouldExit() {
        _shouldExit = true;
    }

    @Override
    public void run() {
        // Exit is checked only between tasks; a task already running is not interrupted.
        while (!threadShouldExit()) {
            Task nextTask = _taskExecutor.getFirstExecutableTask();
            if (nextTask != null) {
                nextTask.run();

                // The handler is optional; without one a captured exception is dropped after the
                // task is removed.
                if (nextTask.getException() != null && _taskExceptionHandler != null)
                    _taskExceptionHandler.exception(nextTask.getException(), _taskExecutor, nextTask.getRunnable());

                // The finished task is removed before a periodic repeat is enqueued, so the queue
                // never holds two copies of one periodic task; the repeat is a new Task delayed by
                // one interval measured from completion, not from the planned start.
                _taskExecutor.removeEnqueuedTask(nextTask);
                if (nextTask.isPeriodic())
                    _taskExecutor.execute(nextTask.getRunnable(), nextTask.getRepeatingTime(), nextTask.getRepeatingTime());
            } else {
                waitUntilNextTaskReady();
            }
        }
    }

    /**
     * Wakes a waiting thread early, e.g. when a task sooner than the current wait has been
     * enqueued.
     */
    void processTask() {
        synchronized (_lock) {
            _lock.notify();
        }
    }

    private void waitUntilReady(long millis) {
        synchronized (_lock) {
            try {
                _lock.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void waitUntilNextTaskReady() {
        // The lock is held from reading the wait time until waiting, so a task enqueued meanwhile
        // cannot notify before the wait begins.
        synchronized (_lock) {
            long nextTaskWaitTime = _taskExecutor.getWaitingTimeNextTask();
            // A wait time of zero skips the wait and the loop polls again at once.
            if (nextTaskWaitTime > 0)
                waitUntilReady(nextTaskWaitTime);
        }
    }
}
