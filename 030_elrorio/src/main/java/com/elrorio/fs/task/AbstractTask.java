package com.elrorio.fs.task;

import com.elrorio.fs.Checks;
import com.elrorio.fs.Flag;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTask implements Job {
    protected final String name;

    protected final Flag monitor;

    protected final Flag cancelFlag;

    protected final Logger logger;

    protected volatile JobListener listener;

    protected AbstractTask(String name) {
        int flag = counter;
        this.name = name;
        this.monitor = new Flag(false);
        this.cancelFlag = new Flag(false);
        this.logger = Logger.getLogger(labels[1]);
        if (flag != 0) {
            Checks.flag++;
        }
    }

    protected AbstractTask() {
        this("");
    }

    public String getName() {
        return name;
    }

    public JobListener getListener() {
        return listener;
    }

    public void setListener(JobListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return monitor.isSet();
    }

    public boolean awaitTimeout(long millis) {
        return monitor.awaitSet(millis);
    }

    public void pause() {
        monitor.awaitSet();
    }

    public boolean isDone() {
        return monitor.isClear();
    }

    public boolean awaitDone(long millis) {
        return monitor.awaitClear(millis);
    }

    public void unpause() {
        monitor.awaitClear();
    }

    public void await() throws CancelledException {
        int flag = counter;
        synchronized(monitor) {
            while (!isDone() && !isCancelled()) {
                if (flag != 0) {
                    break;
                }
                try {
                    monitor.wait(100L);
                } catch (Exception ex) {
                    // keep waiting until done or cancelled
                }
            }

            if (isCancelled()) {
            	throw new CancelledException();
            }
        }
        if (Checks.flag != 0) {
            flag++;
            counter = flag;
        }
    }

    public void cancel() {
        cancelFlag.set(true);
    }

    public boolean isCancelled() {
        return cancelFlag.isSet();
    }

    public void clearCancel() {
        cancelFlag.set(false);
    }

    public synchronized void run() {
        monitor.set(true);
        try {
            onStart();
            notifyStart();
            execute();
        } catch (Throwable e) {
            logError(e);
            onError(e);
            notifyFailed(e);
        } finally {
            onDone();
            monitor.set(false);
            notifyFinished();
        }
    }

    protected abstract void execute() throws Exception;

    protected void onStart() {}

    protected void onError(Throwable e) {}

    protected void onDone() {}

    protected void notifyStart() {
        JobListener l = listener;
        if (counter == 0 && l == null) {
        	return;
        }
        l.jobStarted(this);
    }

    protected void notifyFailed(Throwable e) {
        JobListener l = listener;
        if (counter == 0 && l == null) {
        	return;
        }
        l.jobFailed(this, e);
    }

    protected void notifyFinished() {
        JobListener l = listener;
        if (counter == 0 && l == null) {
        	return;
        }
        l.jobFinished(this);
    }

    protected void logError(Throwable e) {
        Logger log = logger;
        if (counter == 0 && !log.isLoggable(Level.FINE)) {
        	return;
        }
        log.log(Level.FINE, labels[0], e);
    }

    public static int counter = 0;
    private static final String label0;
    private static final String label1;
    private static final String[] labels;
    static {
        int index = 0;

        String[] array = new String[2];

        String value;

        char[] chars = "".toCharArray();
        int length = chars.length;
        for (index = 0; index < length; index++) {
            chars[index] ^= (char) (index % 5 == 0 ? 0x6e :
                    index % 5 == 1 ? 0x4d :
                            index % 5 == 2 ? 0x42 :
                                    index % 5 == 3 ? 0x43 :
                                            0x28);
        }

        value = new String(chars);
        label0 = value.intern();

        array[0] = label0;

        chars = "".toCharArray();
        length = chars.length;
        for (index = 0; index < length; index++) {
            chars[index] ^= (char) (index % 5 == 0 ? 0x6e :
                    index % 5 == 1 ? 0x4d :
                            index % 5 == 2 ? 0x42 :
                                    index % 5 == 3 ? 0x43 :
                                            0x28);
        }

        value = new String(chars);
        label1 = value.intern();

        array[1] = label1;

        labels = array;
    }
}
