package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Output stream whose data is pumped to the server by a background session.
 */
class PumpedPipeOutputStream extends PipedOutputStream {

    private final MessageExchanger session;
    private final SessionLog context;
    private final Lock lock;
    private final Condition lockCondition;
    private boolean finished;
    private volatile Exception failure;

    private PumpedPipeOutputStream(ProxyEngine engine, MessageExchanger proxy, SessionLog context) {
        this.engine = engine;
        this.session = proxy;
        this.context = context;
        lock = new ReentrantLock();
        lockCondition = lock.newCondition();
    }

    /* starts the pump on a daemon thread */
    public void start() {
        Thread thread = new Thread(this::pump);
        thread.setName((decodedStrings[1]));
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        throwPendingError();
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        super.write(buf, off, len);
        throwPendingError();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();     // read from this will complete
        awaitDone();
        throwPendingError();
    }

    @Override
    public void close() throws IOException {
        super.close();     // read from this will complete
        awaitDone();
        throwPendingError();
    }

    private void pump() {
        lock.lock();
        try (MessageExchanger s = session.connect()) {
            context.properties.put(decodedStrings[0], s.getRemoteAddress().hostName());
            s.exchange(context, ProxyEngine.exchangeParameters);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            lockCondition.signalAll();
            lock.unlock();
        }
    }


    private void awaitDone() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    lockCondition.await(1L, TimeUnit.MILLISECONDS);

                } catch (Exception ex) {
                    interrupted = true;
                }

            }
        } finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void throwPendingError() throws IOException {
        if (failure != null) {
            throw IoUtils.toIoException(failure);
        }
    }

    final ProxyEngine engine;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int seed = 38;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 59;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }

}
