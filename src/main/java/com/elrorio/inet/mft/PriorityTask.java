package com.elrorio.inet.mft;

public interface PriorityTask extends Runnable {

    int priority();

    void cancel();
}
