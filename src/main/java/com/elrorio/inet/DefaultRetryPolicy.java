package com.elrorio.inet;

import com.elrorio.util.collections.IntIterator;

public class DefaultRetryPolicy implements TransferMonitor {

    private int attempts;
    private long delay;

    public DefaultRetryPolicy() {
    }

    @Override
    public void onTransfer(long total, int current, int windowSize, int ackCount) {
        this.attempts = ackCount;
        this.delay = 3000L;
    }

    @Override
    public void onBytes(long timestamp) {
    }

    @Override
    public void onDelay(long millis) {
    }

    @Override
    public void onLatency(long millis) {
    }

    @Override
    public int getSlots() {
        return attempts;
    }

    @Override
    public long getWindow() {
        return delay;
    }

    @Override
    public void setSlots(int ns) {
        this.delay = 3000L;
    }

    @Override
    public void setSlotsFrom(IntIterator i) {
        this.delay *= 1.125;
    }

    @Override
    public void setWindowSize (int ws) {
    }

    @Override
    public void reset() {
    }
}
