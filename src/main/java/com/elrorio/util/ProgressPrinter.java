/*
 * Prints a message when constructed. Once started, it prints the symbol about every millisecond at
 * maximum priority until requestStop clears the volatile flag or the thread is interrupted. The
 * earlier priority is restored on exit.
 */
package com.elrorio.util;

class ProgressPrinter extends Thread {
    private volatile boolean running;
    private char symbol = '*';

    public ProgressPrinter(String message) {
        System.out.print(message);
    }

    @Override
    public void run() {
        int oldPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            // The flag is raised only here, so requestStop ends the loop only when it is called
            // after run has reached this point.
            running = true;
            while (running) {
                System.out.print(symbol + "");
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } finally {
            Thread.currentThread().setPriority(oldPriority);
        }
    }

    public void requestStop() {
        running = false;
    }
}
