package com.elrorio.inet.mftserver.operation;

final class NoOpService implements OperationService2 {

    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() {

    }
}
