package com.elrorio.inet.mft.subsystems;

import java.util.concurrent.Callable;

class OperationThread extends Thread {

    final Callable operation;
    final ParameterArrays owner;

    OperationThread(ParameterArrays owner, String threadName, Callable operation) {
        super(threadName);
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            operation.call();
        } catch (Exception ignored) {
        }
    }
}
