package com.elrorio.inet;

public interface TransferTimer {
    void setPriority(int priority);

    long getTimeout();

    void setTimeout(long timeout);

    long getElapsed();

    long getSize();
}
