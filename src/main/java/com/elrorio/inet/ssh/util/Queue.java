/*
 * Blocking FIFO hand-off between threads. put appends and wakes waiting takers, get removes the
 * oldest item or waits for one, and close wakes every waiter. After close, get drains what is left
 * and then returns null.
 */
package com.elrorio.inet.ssh.util;

import java.util.ArrayList;
import java.util.List;

public class Queue {

    private final List queue;

    private boolean closed;

    public Queue() {
        queue = new ArrayList();
    }

    public synchronized Object get() {
        // An interrupt does not end the wait, because the loop checks its condition again.
        while (!closed && queue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                /* skip */
            }
        }
        // Null here means the queue is closed and empty.
        return !queue.isEmpty() ? queue.remove(0) : null;
    }

    public synchronized void put(Object msg) {
        queue.add(msg);
        notifyAll();
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

}
