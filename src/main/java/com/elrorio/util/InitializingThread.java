package com.elrorio.util;

class InitializingThread extends Thread {

    final ThreadFactories outer;

    InitializingThread(ThreadFactories outer, final Runnable runnable, String name){
        super(runnable, name);
        this.outer = outer;
    }

    @Override
    public void run(){
        try {
            SecurityProviders.initialize();
            super.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
