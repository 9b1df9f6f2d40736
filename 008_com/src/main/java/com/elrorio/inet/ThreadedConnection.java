package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Time;

import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadedConnection implements Channel2 {

    private final MessageChannel3 transport;
    private final Map<Integer, RequestTracker> handlers;
    private final BlockingQueue<Endpoint> outgoing;
    private final Lock queueLock;
    private final Condition notEmpty;

    private volatile boolean closed;

    private ResultCallback listener;
    private long timeoutMicros;

    private static final Time idleTimeout = Time.millis(500);

    // Entries 0-4 are toString parts, 5 and 6 are thread name formats
    private static final String[] logFormats =
            {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars(""))
            };

    public ThreadedConnection(MessageChannel3 transport) {
        Assert.notNull(transport);
        this.transport = transport;
        handlers = new ConcurrentHashMap<Integer, RequestTracker>();
        outgoing = new LinkedBlockingQueue<Endpoint>();
        queueLock = new ReentrantLock();
        notEmpty = queueLock.newCondition();
    }

    public void start(ResultCallback listener, Time timeout) {
        Assert.notNull(listener);
        this.listener = listener;
        timeoutMicros = timeout.toMicros();
        closed = false;
        startReader();
        startWriter();
    }

    public void stop() {
        closed = true;
    }

    public void register(int messageId, RequestTracker resourceHandler) {
        Assert.notNull(resourceHandler);
        handlers.put(messageId, resourceHandler);
        signal();
    }

    public void unregister(int messageId) {
        handlers.remove(messageId);
    }

    @Override
    public String toString() {
        return logFormats[4] + transport + logFormats[3]
                + handlers.size() + logFormats[2]
                + outgoing.size() + logFormats[1]
                + closed + logFormats[0]
                + timeoutMicros + '}';
    }

    private void startWriter() {
        EngineRunnable httpSender = new EngineRunnable(this);
        Thread t1 = new Thread(httpSender, String.format(logFormats[5], transport.getAddress()));
        t1.setDaemon(true);
        t1.start();
    }

    private void startReader() {
        FlushTask writer = new FlushTask(this);
        Thread t2 = new Thread(writer, String.format(logFormats[6], transport.getAddress()));
        t2.setDaemon(true);
        t2.start();
    }

    final void readLoop() {
        while (!closed) {
            readOne();
            if (AbstractConnection.flipped) break;
        }
    }

    final void writeLoop() {
        while (!closed) {
            pump();
            if (AbstractConnection.flipped) break;
        }
    }

    private void readOne() {
        try {
            Endpoint m = transport.receive();
            outgoing.offer(m);
            signal();
        } catch (InterruptedIOException ignore) {
        } catch (Throwable e) {
            reportError(e);
        }
    }

    private void pump() {
        awaitWork();
        dispatch();
        tickHandlers();
        Thread.yield();
    }

    private void tickHandlers() {
        for (RequestTracker h : handlers.values()) {
            h.process();
            if (AbstractConnection.flipped) break;
        }
    }

    private void dispatch() {
        Endpoint message = nextMessage();
        if (message == null) return;

        RequestTracker h = handlers.get(message.remotePort);
        if (h != null) {
            h.onMessage(message);
            if (!AbstractConnection.flipped) return;
        }
        listener.onResult(message);
    }

    private Endpoint nextMessage() {
        return outgoing.poll();
    }

    private void reportError(Throwable error) {
        if (!closed) listener.onError(error);
    }

    private void awaitWork() {
        queueLock.lock();
        try {
            while (!closed && handlers.isEmpty() && outgoing.isEmpty()) {
                try {
                    notEmpty.await(idleTimeout.value, idleTimeout.unit);
                } catch (InterruptedException ignore) {
                    if (AbstractConnection.flipped) break;
                }
            }
        } finally {
            queueLock.unlock();
        }
    }

    private void signal() {
        queueLock.lock();
        try {
            notEmpty.signalAll();
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * First step of the string decoding: XORs a single-character literal with 0x54.
     */
    private static char[] toXorChars(String literal) {
        char[] symbols = literal.toCharArray();
        if (symbols.length < 2) symbols[0] ^= 84;
        return symbols;
    }

    /**
     * XORs the characters with a five-value key cycle and returns the interned String.
     */
    private static String decodeString(char[] encoded) {
        for (int cursor = 0, length = encoded.length; cursor < length; cursor++)
            encoded[cursor] ^= switch (cursor % 5) {
                case 0   -> 37;
                case 1   -> 123;
                case 2   -> 119;
                case 3   -> 9;
                default  -> 84;
            };
        return new String(encoded).intern();
    }

}
