package com.elrorio.util.task;

import com.elrorio.util.BooleanLock;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>AbstractTask</code> is the abstract implementation
 * of the <code>Task</code> interface.
 */
public abstract class AbstractTask implements Task {

    protected final String name;
    protected final BooleanLock inProgress;
    protected final BooleanLock canceled;
    protected final Logger logger;

    protected volatile Listener listener;

    /**
     * Creates an task with the specified name.
     *
     * @param name Task name.
     */
    protected AbstractTask(String name) {
        this.name = name;
        inProgress = new BooleanLock(false);
        canceled = new BooleanLock(false);
        logger = Logger.getLogger(decodeTable[1]);
    }

    protected AbstractTask() {
        this("");
    }

    /**
     * Returns task name.
     *
     * @return The name of the task.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns task completion listener.
     *
     * @return Task completion listener.
     */
    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Checks whether the task had been started and is currently in progress.
     *
     * @return <code>true</code> if task is in progress, <code>false</code> otherwise.
     */
    public boolean isStarted() {
        return inProgress.isTrue();
    }

    /**
     * Waits until task is started.
     *
     * @param timeout Max time in milliseconds to wait.
     * @return <code>true</code> if mode has been set to <code>true</code> value.
     */
    public boolean waitUntilStarted(long timeout) {
        return inProgress.waitUntilTrue(timeout);
    }

    /**
     * Waits until task is started.
     */
    public void waitUntilStarted() {
        inProgress.waitUntilTrue();
    }

    /**
     * Checks whether task has been completed.
     *
     * @return <code>true</code> if task has been completed, <code>false</code> otherwise.
     */
    public boolean isDone() {
        return inProgress.isFalse();
    }

    /**
     * Waits until task is done.
     *
     * @param timeout Max time in milliseconds to wait.
     * @return <code>true</code> if mode has been set to <code>false</code> value.
     */
    public boolean waitUntilDone(final long timeout) {
        return inProgress.waitUntilFalse(timeout);
    }

    /**
     * Waits until task is done.
     */
    public void waitUntilDone() {
        inProgress.waitUntilFalse();
    }

    /**
     * Waits until task is done or canceled.
     */
    public void waitUntilDoneOrCanceled() throws TaskCanceledException {
        final boolean s = syncFlag;
        synchronized (inProgress) {
            while (!isDone() && !isCanceled())
                try {
                    inProgress.wait(100);
                } catch (Exception e) {
                    if (s) break;
                }

            if (isCanceled())
                throw new TaskCanceledException();
        }
    }

    /**
     * Sends a cancellation request to the task.
     */
    public void cancel() {
        canceled.setValue(true);
    }

    /**
     * Checks whether task cancellation has been requested.
     *
     * @return <code>true</code> if task cancellation has been requested, <code>false</code> otherwise.
     */
    public boolean isCanceled() {
        return canceled.isTrue();
    }

    /**
     * Resets <code>canceled</code> flag.
     */
    public void resetCancel() {
        canceled.setValue(false);
    }

    /**
     * This is a {@link Runnable} interface implementation
     * method for starting the task.
     * <p><b>Note:</b> This is a template method. Subclasses
     * should not override this method. Instead, {@link #execute}
     * method should be overriden.
     */
    public synchronized void run() {
        final boolean s = syncFlag;
        inProgress.setValue(true);

        try {
            onStart();
            fireStarted();

            execute();
        } catch (Throwable t) {
            logError(t);

            onError(t);
            fireError(t);
        } finally {
            onDone();
            inProgress.setValue(false);
            fireDone();
        }

        if (AbstractEvent.stateFlag) {
            syncFlag = !s;
        }
    }

    /**
     * Subclasses implement this method in order to perform the task.
     *
     * @throws Exception Any <code>Exception</code> can be thrown
     *                   during task execution. It may be used to propagate
     *                   task errors.
     */
    protected abstract void execute() throws Exception;

    /**
     * This method is called before {@link #execute}.
     * Subclasses can optionally override this method and perform
     * the required pre-initialization.
     */
    protected void onStart() {
        // template method
    }

    /**
     * This method is called if the task execution has failed.
     *
     * @param t Task error.
     */
    protected void onError(Throwable t) {
        // template method
    }

    /**
     * This method is called after the task execution has finished.
     */
    protected void onDone() {
        // template method
    }

    protected void fireStarted() {
        Listener listener = this.listener;
        if (listener != null)
            listener.taskStarted(this);
    }

    protected void fireError(Throwable t) {
        Listener listener = this.listener;
        if (listener != null)
            listener.taskError(this, t);
    }

    protected void fireDone() {
        Listener listener = this.listener;
        if (listener != null)
            listener.taskDone(this);
    }

    //
    // helpers
    //

    protected void logError(Throwable t) {
        if (!logger.isLoggable(Level.FINE))
            return;
        logger.log(Level.FINE, decodeTable[0], t);
    }

    private static final String[] decodeTable = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    public static boolean syncFlag = false;

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 7L;
                    break;
                case 1:
                    key = (int) 81L;
                    break;
                case 2:
                    key = (int) 98L;
                    break;
                case 3:
                    key = (int) 35L;
                    break;
                default:
                    key = (int) 64L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }

    /**
     * <code>Listener</code> interface allows sending
     * notifications when task is started/completed.
     */
    public interface Listener {

        void taskStarted(AbstractTask task);

        void taskError(AbstractTask task, Throwable t);

        void taskDone(AbstractTask task);
    }

    public static class TaskCanceledException extends Exception {
    }
}
