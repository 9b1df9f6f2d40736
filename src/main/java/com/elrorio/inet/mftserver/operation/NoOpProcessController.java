package com.elrorio.inet.mftserver.operation;

class NoOpProcessController implements ProcessController {
    @Override
    public void start() throws Exception {

    }

    @Override
    public void stop() {

    }

    @Override
    public void restartProcess() {

    }
}
