package com.elrorio.util.task;

import com.elrorio.util.BooleanLock;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  Abstract base class for a toolkit <tt>Task</tt>.
 *
 * @see     com.elrorio.util.task.Task
 */


@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractTask implements Task {
    // Class Header ---------------------------------------------------

    public static int counter;

    private static final String[] encodedStrings =
            {xorDecode(prepareChars("")), xorDecode(prepareChars(""))};


    // Converts the encoded text to chars, adjusting single-character values
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }
    // XORs each char with a key cycling over five values
    private static String xorDecode(char[] string) {
        char[] chars = string;
        {
            final int length = chars.length;
            final char[] chars1 = chars;
            for (int i = 0; i < length; i++) {
                char[] chars2 = chars1;
                int i1 = i;

                int key;
                switch (i % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 28;
                        break;
                }


                chars2[i1] ^= key;
            }
        }

        return new String(chars).intern();
    }



    // Instance Variables ---------------------------------------------

    protected final String name;

    protected final BooleanLock inProgress;

    protected final BooleanLock canceled;

    protected final Logger logger;

    protected volatile Listener listener;

    // Constructors ---------------------------------------------------

    protected AbstractTask(String name) {
        this.name = name;

        inProgress = new BooleanLock(false);
        canceled = new BooleanLock(false);

        logger = Logger.getLogger(encodedStrings[1]);
    }

    protected AbstractTask() {
        this("");
    }

    // Public ---------------------------------------------------------

    public String getName() {
        return name;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Task Interface -------------------------------------------------

    public boolean isStarted() {
        return inProgress.isTrue();
    }

    public boolean waitUntilStarted(long timeout) {
        return inProgress.waitUntilTrue(timeout);
    }

    public void waitUntilStarted() {
        inProgress.waitUntilTrue();
    }


    public boolean isDone() {
        return inProgress.isFalse();
    }

    public boolean waitUntilDone(long timeout) {
        return inProgress.waitUntilFalse(timeout);
    }

    public void waitUntilDone() {
        inProgress.waitUntilFalse();
    }


    public void waitUntilDoneOrCanceled() throws TaskCanceledException {
        int count = counter;

        synchronized (inProgress) {
            while (!isDone() && !isCanceled()) {
                try {
                    inProgress.wait(100);
                } catch (Exception e) {
                    if (count != 0) {
                        break;
                    }
                }
            }

            if (isCanceled()) {
                throw new TaskCanceledException();
            }
        }
    }

    public void cancel() {
        canceled.setValue(true);
    }

    public boolean isCanceled() {
        return canceled.isTrue();
    }

    public void resetCancel() {
        canceled.setValue(false);
    }

    // Runnable Interface ---------------------------------------------

    public synchronized void run() {
        int count = counter;

        inProgress.setValue(true);

         try {
            onStart();
            fireStarted();

            execute();
        } catch (Throwable t) {
            logger.log(Level.WARNING, encodedStrings[0], t);

            onError(t);
            fireError(t);
        } finally {
            onDone();

            inProgress.setValue(false);

            fireDone();
        }

        if (AbstractEvent.counter != 0) {
            counter = ++count;
        }
    }

    // Protected ------------------------------------------------------

    /**
     *  Executes this task.  This is the primary task execution method that is run in context of execution of this <tt>Task</tt>.
     *
     *  @throws Exception
     *      When a problem occurs while running this task.
     */
    protected abstract void execute() throws Exception;

    /**
     *  Called before task
     *  <tt>execute()</tt> method is called.
     */
    protected void onStart() {
        // to be overriden
    }

    /**
     *  Called when an exception occurs within the <tt>execute()</tt> method.
     *
     *  @param t	The exception.
     */
    protected void onError(Throwable t) {
        // to be overriden
    }

    /**
     *  Called after either the task
     *  <tt>execute()</tt> method is called or an exception occurs if the
     *  <tt>execute()</tt> method is called.
     */
    protected void onDone() {
        // to be overriden
    }

    protected void fireStarted() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.taskStarted(this);
        }
    }

    protected void fireError(Throwable t) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.taskError(this, t);
        }
    }

    protected void fireDone() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.taskDone(this);
        }
    }

}
