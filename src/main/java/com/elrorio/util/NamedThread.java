package com.elrorio.util;

class NamedThread extends Thread {

    final ManagedThreadFactory outer;

    NamedThread(ManagedThreadFactory managedThreadFactory, Runnable runnable, String name) {
        super(runnable, name);
        this.outer = managedThreadFactory;
    }

    @Override
    public void run() {
        try {
            SecurityProviders.refresh();
            super.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
