/*
 * Blocking first-in first-out hand-off of messages between threads: putMessage appends and wakes
 * waiters, and nextMessage waits until a message arrives or close is called.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.transport.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageQueue {

    private final List messages = new ArrayList();
    private boolean closed;

    public synchronized Message nextMessage() {
        while (!closed && messages.isEmpty()) {
            try { wait(); } catch (InterruptedException e) { }
        }
        // After close, queued messages are still handed out in order; null comes back only when
        // the queue is closed and empty.
        return !messages.isEmpty() ? (Message)messages.remove(0) : null;
    }

    public synchronized void putMessage(Message msg) {
        messages.add(msg);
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
        return messages.isEmpty();
    }
}
