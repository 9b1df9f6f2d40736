package com.elrorio.util;

class WorkerThread extends Thread {

    final NamedThreadFactory owner;

    WorkerThread(NamedThreadFactory owner, Runnable run, String name) {
        super(run, name);
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            ThreadContext.initialize();
            super.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
