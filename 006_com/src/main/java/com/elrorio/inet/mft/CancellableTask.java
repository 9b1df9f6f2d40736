package com.elrorio.inet.mft;

public interface CancellableTask extends Runnable {

    void cancel();
}
