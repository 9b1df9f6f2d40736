package com.elrorio.inet.gateway.operation;

final class NoOpLifecycle implements Lifecycle {

    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() {

    }

}
