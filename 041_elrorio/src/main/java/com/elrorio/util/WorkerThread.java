package com.elrorio.util;

class WorkerThread extends Thread {
    final WorkerThreadFactory factory;

    WorkerThread(WorkerThreadFactory factory, Runnable target, String name) {
        super(target, name);
        this.factory = factory;
    }

    @Override
    public void run() {
        try {
            ProviderRegistry.releaseProviders();
            super.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
