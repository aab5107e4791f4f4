package com.comscore.android.task;

/**
 * Receives the exception that a task's runnable threw, on the executor's thread.
 */
public interface TaskExceptionHandler {
    /**
     * Gets the very runnable passed to execute, as the tests check.
     */
    void exception(Exception exception, TaskExecutor taskExecutor, Runnable runnable);
}
