package com.elrorio.inet.mftserver.operation;

final class NoOpServiceLifecycle implements ServiceLifecycle {

    @Override
    public void start() throws Exception {
        // do nothing
    }

    @Override
    public void stop() {
        // do nothing
    }

}
