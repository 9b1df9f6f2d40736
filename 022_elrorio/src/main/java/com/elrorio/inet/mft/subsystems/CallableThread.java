package com.elrorio.inet.mft.subsystems;

import java.util.concurrent.Callable;

class CallableThread extends Thread {

    final Callable operation;
    final ParameterArrays owner;

    CallableThread(ParameterArrays owner, String name, Callable operation) {
        super(name);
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
