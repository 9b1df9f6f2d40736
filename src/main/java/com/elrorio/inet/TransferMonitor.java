package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;

public interface TransferMonitor {
    void onTransfer(long overhead, int bytes, int skipped, int failedVerifications);
    void onBytes(long bytes);
    void onDelay(long delay);
    void onLatency(long latency);
    int getSlots();
    long getWindow();
    void setSlots(int slots);
    void setSlotsFrom(IntIterator confirmed);
    void setWindowSize(int size);
    void reset();
}
