package com.comscore.android.task;

import java.util.ArrayList;

/**
 * Queues tasks and runs them on a thread of its own, now, after a delay or periodically.
 */
public class TaskExecutor {
    /**
     * Wait with nothing queued; a task enqueued meanwhile wakes the thread.
     */
    private static final long IDLE_WAIT_MILLIS = 1000;

    private final ArrayList<Task> _tasks;
    private final TaskThread _taskThread;

    public TaskExecutor(TaskExceptionHandler taskExceptionHandler) {
        _tasks = new ArrayList<Task>();
        _taskThread = new TaskThread(this, taskExceptionHandler);
        _taskThread.start();
    }

    public void execute(Runnable runnable, long delayMillis, long repeatingTimeMillis) {
        synchronized (_tasks) {
            _tasks.add(new Task(runnable, delayMillis, repeatingTimeMillis));
        }
        // Called outside the lock. It wakes the thread so a new task doesn't wait out an idle or
        // long wait.
        _taskThread.processTask();
    }

    /**
     * @return The ready task with the earliest expected timestamp, the first queued on a tie;
     * null if no task is ready.
     */
    Task getFirstExecutableTask() {
        Task first = null;
        synchronized (_tasks) {
            for (Task task : _tasks) {
                // Only ready tasks count. The strict < keeps the earlier-queued task on a tie.
                if (task.getMillisToBeReady() == 0
                        && (first == null || task.getExpectedTimestamp() < first.getExpectedTimestamp()))
                    first = task;
            }
        }
        return first;
    }

    void removeEnqueuedTask(Task task) {
        synchronized (_tasks) {
            _tasks.remove(task);
        }
    }

    /**
     * @return The milliseconds until the soonest queued task is ready.
     */
    long getWaitingTimeNextTask() {
        synchronized (_tasks) {
            // An empty queue gives a 1000 ms wait, not an endless one, so the thread polls once a
            // second.
            if (_tasks.isEmpty())
                return IDLE_WAIT_MILLIS;
            // The queue is not empty here, so the start value is always replaced. Tasks ready in
            // 300 and 0 ms give 0.
            long millis = Long.MAX_VALUE;
            for (Task task : _tasks)
                millis = Math.min(millis, task.getMillisToBeReady());
            return millis;
        }
    }
}
