package com.elrorio.inet.mft.subsystems;

import java.util.concurrent.Callable;

class OperationRunnerThread extends Thread {

    final Callable operation;
    final ParameterArrays owner;

    OperationRunnerThread(ParameterArrays owner, String threadName, Callable operation) {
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
