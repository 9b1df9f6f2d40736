package com.elrorio.inet.synchronizer.operation;

class NoOpOperationListener
        implements OperationListener {

    final SynchronizationOperationFactory factory;

    @Override
    public void onStart(AgentFileService operation) {

    }

    @Override
    public void onStop(AgentFileService operation) {

    }

    private NoOpOperationListener(SynchronizationOperationFactory factory) {
        super();
        this.factory = factory;
    }

    NoOpOperationListener(SynchronizationOperationFactory x0, SyntheticTagB x1) {
        this(x0);
    }
}
