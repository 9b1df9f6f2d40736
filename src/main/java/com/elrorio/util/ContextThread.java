package com.elrorio.util;

class ContextThread extends Thread {
    final ManagedThreadFactory manager;

    ContextThread(ManagedThreadFactory manager, Runnable runnable, String threadName) {
        super(runnable, threadName);
        this.manager = manager;
    }

    public void run() {
        try {
            CryptoProviders.initialize();
            super.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
