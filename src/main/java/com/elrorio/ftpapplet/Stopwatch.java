package com.elrorio.ftpapplet;

public class Stopwatch {
    private long startTime;
    private long endTime;

    public Stopwatch() {
        startTime = 0;
        endTime = 0;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        endTime = System.currentTimeMillis();
    }

    public double elapsed() {
        return endTime - startTime;
    }

}
