package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.io.Serializable;

public class AsyncResult implements Serializable {
    private Exception error;
    private boolean done;

    public synchronized boolean isDone() throws Exception {
        try {
            if (this.error != null) {
                throw this.error;
            }
        } catch (Exception thr) {
            throw passThrough(thr);
        }

        return this.done;
    }

    public synchronized void complete() {
        this.done = true;
    }

    public synchronized void fail(Exception exception) {
        Parameters.assertNotNull(exception);
        this.error = exception;
        this.done = true;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
