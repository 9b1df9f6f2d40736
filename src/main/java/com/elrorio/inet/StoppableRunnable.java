package com.elrorio.inet;

public interface StoppableRunnable extends Runnable {

    void stop();
}
