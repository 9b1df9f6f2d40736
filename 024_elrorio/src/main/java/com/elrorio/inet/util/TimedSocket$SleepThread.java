package com.elrorio.inet.util;

class TimedSocket$SleepThread extends Thread {
    private long delay = 0;
    private volatile boolean stop = false;

    TimedSocket$SleepThread(boolean stop, long timeout) {
        this.stop = stop;
        delay = timeout;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
        if (stop) {
            try {
                interrupt();
            } catch (Exception ex) {}
        }
    }

    public boolean getStop() {
        return stop;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void run() {
        try {
            sleep(delay);
            stop = true;
        } catch (InterruptedException ex) {
            stop = true;
        }
    }

}
