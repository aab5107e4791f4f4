/*
 * Checks TaskExecutor's timing contract from the outside: ready tasks run before delayed ones on
 * one thread of its own, periodic tasks repeat, a throwing task reaches the handler without
 * stopping later tasks, and a task queued while the thread works out its wait still wakes it.
 * Latches with timeouts make each test fail, rather than hang, if a run never happens.
 */
package com.comscore.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskExecutorTest {
    @Test
    public void delayedTaskRunsAfterLaterImmediateTaskOnExecutorThread() throws Exception {
        final List<String> order = new ArrayList<String>();
        final List<Thread> threads = new ArrayList<Thread>();
        final CountDownLatch done = new CountDownLatch(2);
        TaskExecutor executor = new TaskExecutor(null);
        // "delayed" is queued first with 300 ms and "now" second with 0 ms, so order can only be
        // "now" then "delayed" if readiness, not queue order, decides.
        for (final String name : new String[] {"delayed", "now"}) {
            executor.execute(new Runnable() {
                public void run() {
                    order.add(name);
                    threads.add(Thread.currentThread());
                    done.countDown();
                }
            }, name.equals("delayed") ? 300 : 0, 0);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("now", "delayed"), order);
        // Both runs share one thread, and it is not the test thread, so execute only queues work.
        assertSame(threads.get(0), threads.get(1));
        assertNotSame(Thread.currentThread(), threads.get(0));
    }

    @Test
    public void periodicTaskRunsAgain() throws Exception {
        final CountDownLatch runs = new CountDownLatch(3);
        // repeatingTimeMillis of 20 ms, with a latch of 3, requires at least three runs of the
        // same task.
        new TaskExecutor(null).execute(new Runnable() {
            public void run() {
                runs.countDown();
            }
        }, 0, 20);
        assertTrue(runs.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void handlerGetsExceptionAndLaterTaskStillRuns() throws Exception {
        final RuntimeException failure = new RuntimeException("task failed");
        final Object[] handled = new Object[3];
        final CountDownLatch later = new CountDownLatch(1);
        Runnable failing = new Runnable() {
            public void run() {
                throw failure;
            }
        };
        TaskExecutor executor = new TaskExecutor(new TaskExceptionHandler() {
            public void exception(Exception exception, TaskExecutor taskExecutor, Runnable runnable) {
                handled[0] = exception;
                handled[1] = taskExecutor;
                handled[2] = runnable;
            }
        });
        // Both tasks are ready at once; the earliest expected timestamp, or the first queued on a
        // tie, goes first, so the failing task and its handler call come before later counts down.
        executor.execute(failing, 0, 0);
        executor.execute(new Runnable() {
            public void run() {
                later.countDown();
            }
        }, 0, 0);
        assertTrue(later.await(10, TimeUnit.SECONDS));
        // The handler must get the very exception, executor and runnable involved, not copies or
        // wrappers.
        assertSame(failure, handled[0]);
        assertSame(executor, handled[1]);
        assertSame(failing, handled[2]);
    }

    @Test
    public void taskQueuedWhileThreadPlansItsWaitStillWakesIt() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // The override hooks the moment the executor thread asks how long to wait, to queue a
        // ready task in exactly that window.
        TaskExecutor executor = new TaskExecutor(null) {
            Thread queuing;

            @Override
            long getWaitingTimeNextTask() {
                long millis = super.getWaitingTimeNextTask();
                // Only the 10000 ms task yields a wait above 5000 ms (the idle wait is 1000 ms),
                // and the null check makes the racing thread start just once.
                if (millis > 5000 && queuing == null) {
                    queuing = new Thread(() -> execute(ran::countDown, 0, 0));
                    queuing.start();
                    try {
                        // The bounded join gives the queuing thread time to finish execute before
                        // the wait begins, without hanging this thread if it does not finish.
                        queuing.join(200);
                    } catch (InterruptedException e) {
                    }
                }
                return millis;
            }
        };
        executor.execute(() -> {}, 10000, 0);
        // Three seconds is far below the 10 s wait, so passing proves the enqueue woke the thread.
        assertTrue(ran.await(3, TimeUnit.SECONDS));
    }
}
