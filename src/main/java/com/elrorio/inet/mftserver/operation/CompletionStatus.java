package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

import java.io.Serializable;

public class CompletionStatus implements Serializable {

    private Exception failure;
    private boolean done;

    public CompletionStatus() {
        this.done = false;
    }

    public synchronized boolean isComplete() throws Exception {
        if (failure != null) {
            throw failure;
        }
        return done;
    }

    public synchronized void markDone() {
        done = true;
    }

    public synchronized void fail(Exception exception) {
        Parameters.assertNotNull(exception);
        failure = exception;
        done = true;
    }
}
