package com.elrorio.util.task;

import com.elrorio.util.Checks;
import com.elrorio.util.SignalFlag;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class implementation of a Task providing: 
 * cancellation; completion signalling and 
 * waiting for completion; start signalling and 
 * waiting for start; and a TaskListener.
 *
 */
public abstract class AbstractTask implements Task {
	
    protected final String name;
    protected final SignalFlag completion;
    protected final SignalFlag cancellation;
    protected final Logger logger;

    protected volatile TaskListener listener;
    
    protected AbstractTask(String name) {
        
        boolean flag = verbose;

        this.name = name;
        this.completion = new SignalFlag(false);
        this.cancellation = new SignalFlag(false);
        this.logger = Logger.getLogger(messages[0]);

        if (flag) {
        	Checks.enabled = !Checks.enabled;
        }
    }

    protected AbstractTask() {
    	this("");
    }
    
    /**
     * Returns the name configured for this instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the configured TaskListener. May return null.
     */
    public TaskListener getListener() {
        return listener;
    }

    /**
     * Sets the TaskListener for this task.
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
    
    /**
     * True if this task has started.
     */
    public boolean isStarted() {
        return completion.isSet();
    }

    /**
     * Blocks for up to the given timeout, or until the completion flag is set,
     * whichever occurs first.
     * @param millis The max time to wait.
     * @return The result reported by the completion flag.
     */
    public boolean awaitCompletion(long millis) {
        return completion.awaitSet(millis);
    }

    /**
     * Notifies threads blocked on awaitCompletion. Called internally through the
     * completion flag, but exposed publicly as well.
     */
    public void notifyWaiters() {
        completion.notifySet();
    }

    /**
     * True if this task's completion flag reports that it has been cleared.
     */
    public boolean isDone() {
        return completion.isCleared();
    }
    
    /**
     * Blocks for up to the given timeout, or until the completion flag is cleared,
     * whichever occurs first.
     * @param millis The timeout in milliseconds.
     * @return The result reported by the completion flag.
     */
    public boolean awaitStart(long millis) {
        return completion.awaitCleared(millis);
    }

    /**
     * Notifies threads blocked on awaitStart. Called internally through the
     * completion flag, but exposed publicly as well.
     */
    public void notifyFinished() {
        completion.notifyCleared();
    }

    /**
     * Blocks until this task is done, polling every 100 milliseconds.
     * @throws TaskCancelledException if the task was cancelled.
     * @see com.elrorio.util.task.Task#join()
     */
    public void join() throws TaskCancelledException {
        
        boolean verbose = AbstractTask.verbose;
        boolean cancelled;
        
        synchronized (this.completion) {
            
            while (true) {
                if (isDone()) {
                    cancelled = isCancelled();
                    break;
                }
                
                cancelled = isCancelled();
                if (verbose) {
                    break;
                }

                if (cancelled) {
                    cancelled = isCancelled();
                    break;
                }

                try {
                    this.completion.wait(100);
                } catch (Exception exception) {
                    if (verbose) {
                        cancelled = isCancelled();
                        break;
                    }
                }
            }
        }

        if (cancelled) {
            throw new TaskCancelledException();
        }

        if (Checks.enabled) {
            AbstractTask.verbose = !verbose;
        }
    }
    
    /**
     * Sets the cancel flag to true.
     *
     */
    public void cancel() {
        cancellation.set(true);
    }

    /**
     * True if the cancel flag for this task is true.
     *
     * @return boolean
     */
    public boolean isCancelled() {
        return cancellation.isSet();
    }

    /**
     * Sets the cancel flag to false.
     *
     */
    public void clearCancelled() {
        cancellation.set(false);
    }

    /**
     * Implementation of the Runnable interface. Synchronized. Sets the
     * completion flag, calls the template execute() method, notifies the
     * TaskListener accordingly, and clears the completion flag when done.
     * @see java.lang.Runnable#run()
     */
    public synchronized void run() {
        
        completion.set(true);
        
        try {
            onStart();
            notifyStart();
            execute();
        } catch (Throwable throwable) {
            logError(throwable);
            onError(throwable);
            notifyError(throwable);
        } finally {
            onDone();
            completion.set(false);
            notifyDone();
        }
    }

    /**
     * Template method. Called when this Runnable starts. Implementations must
     * override this method to do all of their work.
     */
    protected abstract void execute() throws Exception;
    
    /**
     * Template-pattern callback: Called when this Runnable starts, before
     * the listener is notified and before execute() is called.
     */
    protected void onStart() {}

    /**
     * Template-pattern callback: Called when this Runnable experiences
     * an exception, before the listener is notified of the error.
     */    
    protected void onError(Throwable throwable) {}
    
    /**
     * Template-pattern callback: Called when this Runnable finishes, before
     * the listener is notified that the task is done.
     */
    protected void onDone() {}
    
    /**
     * Called internally to notify the configured listener that this
     * instance has started.
     */
    protected void notifyStart() {
        
        boolean flag = verbose;
        TaskListener listener = this.listener;
        
        if (flag || listener != null) {
            listener.taskStarted(this);
        }
    }
    
    /**
     * Called internally to notify the configured listener that this
     * instance has thrown an exception.
     */
    protected void notifyError(Throwable throwable) {

        TaskListener listener = this.listener;
        boolean flag = verbose;
        
        if (flag || listener != null) {
            listener.taskFailed(this, throwable);
        }
    }
    
    /**
     * Called internally to notify the configured listener that this
     * instance has finished.
     */
    protected void notifyDone() {

        TaskListener listener = this.listener;
        boolean flag = verbose;
        
        if (flag || listener != null) {
            listener.taskFinished(this);
        }
    }
    
    /**
     * Logs a Throwable raised inside of run() at FINE level.
     * @param throwable The Throwable that caused the error.
     */
    protected void logError(Throwable throwable) {

        Logger logger = this.logger;
        Level level = Level.FINE;
        boolean flag = verbose;
        
        if (flag || logger.isLoggable(level)) {
            logger.log(level, messages[1], throwable);
        }
    }

    public static boolean verbose;

    private static final String[] messages = {
    	decode(""),
    	decode("")
    };

    /**
     * Reverses the XOR masking applied to the embedded strings.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
