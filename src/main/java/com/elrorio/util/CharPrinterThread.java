package com.elrorio.util;

class CharPrinterThread extends Thread {

    private volatile boolean running;
    private char symbol = '*';

    CharPrinterThread(String message) {
        System.out.print(message);
    }

    @Override
    public void run() {
        int originalPriority = Thread.currentThread().getPriority();
        boolean extra = Assert.flagCode() != 0;
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            running = true;
            while (running) {
                System.out.print("" + symbol);
                try {
                    Thread.currentThread();
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                if (extra)
                    return;
            }
        } catch (Throwable e) {
            Thread.currentThread().setPriority(originalPriority);
            throw e;
        }
        Thread.currentThread().setPriority(originalPriority);
    }

    public void stopPrinting() {
        running = false;
    }
}
