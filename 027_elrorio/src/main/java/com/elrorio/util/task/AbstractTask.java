package com.elrorio.util.task;

import com.elrorio.util.BooleanLock;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTask implements Task {

    //region Fields

    protected final String                name;
    protected final BooleanLock           inProgress;
    protected final BooleanLock           canceled;
    protected final Logger                logger;
    protected volatile AbstractTask$Listener listener;

    public static int runCount;

    //endregion

    //region Constructors

    protected AbstractTask(String name) {
        this.name = name;
        inProgress = new BooleanLock(false);
        canceled = new BooleanLock(false);
        logger = Logger.getLogger(strings[0]);
    }

    @SuppressWarnings("UnusedDeclaration")
    protected AbstractTask() {
        this("");
    }

    //endregion

    //region Public methods

    public String getName() {
        return name;
    }

    public AbstractTask$Listener getListener() {
        return listener;
    }

    public void setListener(AbstractTask$Listener listener) {
        this.listener = listener;
    }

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

    public void waitUntilDoneOrCanceled() throws AbstractTask$TaskCanceledException {
        int i = AbstractTask.runCount;

        synchronized (inProgress) {
            while (!isDone() && !isCanceled()) {
                try {
                    inProgress.wait(100);
                    continue;
                } catch (Exception e) {
                    if (i == 0) {
                        continue;
                    }
                }

                break;
            }

            if (isCanceled()) {
                throw new AbstractTask$TaskCanceledException();
            }
        }
    }

    public void cancel() {
        canceled.setValue(true);
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean isCanceled() {
        return canceled.isTrue();
    }

    public void resetCancel() {
        canceled.setValue(false);
    }

    public synchronized void run() {
        int i = AbstractTask.runCount;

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

        if (AbstractEvent.flag) {
            i += 1;
            AbstractTask.runCount = i;
        }
    }

    //endregion

    //region Protected methods

    protected abstract void execute() throws Exception;

    protected void onStart() {
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void onError(Throwable t) {
    }

    protected void onDone() {
    }

    protected void fireStarted() {
        AbstractTask$Listener listener = this.listener;
        if (listener != null) {
            listener.taskStarted(this);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void fireError(Throwable t) {
        AbstractTask$Listener listener = this.listener;
        if (listener != null) {
            listener.taskError(this, t);
        }
    }

    protected void fireDone() {
        AbstractTask$Listener listener = this.listener;
        if (listener != null) {
            listener.taskDone(this);
        }
    }

    protected void logError(Throwable t) {
        if (!logger.isLoggable(Level.FINE)) {
            //do nthg
        } else {
            logger.log(Level.FINE, strings[1], t);
        }
    }

    //endregion

    //region Static fields

    private static final String[] strings = new String[] {decode(keyChars("")), decode(keyChars(""))};

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 69);
        }

        return chars;
    }

    // XOR each character with a key that depends on its position
    private static String decode(char[] chars) {
        for (int i = 0, c = chars.length; c > i; i++) {
            char[] tmp = chars;
            char tmp2 = chars[i];
            char current = tmp2;
            int tmp3 = i;
            int key = i;

            switch (key % 5) {
                case 0: {
                    key = 2;
                    break;
                }

                case 1: {
                    key = 74;
                    break;
                }

                case 2: {
                    key = 56;
                    break;
                }

                case 3: {
                    key = 69;
                    break;
                }

                default: {
                    key = 69;
                }
            }

            int mask = key;
            tmp2 = current;
            current = (char) (tmp2 ^ mask);
            char decoded = current;
            tmp[tmp3] = decoded;
        }

        return (new String(chars)).intern();
    }
}
