package com.elrorio.inet.synchronizer.operation;

final class NoOpLifecycle
        implements OperationLifecycle {

    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() {

    }
}
