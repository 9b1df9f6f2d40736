package com.elrorio.util;

import com.elrorio.util.lifecycle.LifecycleException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Reusable base class for objects which need to implement a life cycle.
 *
 * @param <T> configuration type which are passed to started objects
 */
public abstract class AbstractService<T> implements Lifecycle<T> {

    private static final String[] strings;

    protected final AtomicReference<LifecycleState> state = new AtomicReference<>(LifecycleState.STOPPED);

    protected T config;

    protected AbstractService() {
    }

    @Override
    public synchronized boolean isStarted() {
        return state.get() == LifecycleState.STARTED;
    }

    /**
     * Starts the object by calling {@link #actualStart()}.
     *
     * @param config configuration
     * @throws LifecycleException if the object is disposed, already started or fails to start
     */
    @Override
    public synchronized void start(final T config) throws LifecycleException {
        requireNotStarted();
        requireNotDisposed();
        final int token = getToken();
        this.config = config;
        try {
            actualStart();
            state.set(LifecycleState.STARTED);
        } catch (final Throwable t) {
            throw LifecycleException.wrap(t);
        }
        if (token == 0) {
            Preconditions.setFlags(new int[5]);
        }
    }

    /**
     * Puts the object in stopped state if the object is in started state.
     */
    @Override
    public synchronized void stop() {
        if (isStarted()) {
            state.set(LifecycleState.STOPPED);
            actualStop();
        }
    }

    /**
     * Disposes the object. Calls {@link #stop()} if the object is in started state.
     */
    @Override
    public synchronized void dispose() {
        final LifecycleState state = this.state.get();
        if (state == LifecycleState.DISPOSED) {
            return;
        }
        if (state == LifecycleState.STARTED) {
            stop();
        }
        this.state.set(LifecycleState.DISPOSED);
        actualDispose();
    }

    @Override
    public String toString() {
        int value = getCounter();
        final String s = strings[0] + state + '}';
        if (Preconditions.getFlags() != null) {
            value++;
            setCounter(value);
        }
        return s;
    }

    protected void actualStart() throws Exception {
    }

    protected void actualStop() {
    }

    protected void actualDispose() {
    }

    protected void requireStarted() throws LifecycleException {
        if (!isStarted()) {
            throw new LifecycleException(strings[2]);
        }
    }

    protected void requireNotStarted() throws LifecycleException {
        if (isStarted()) {
            throw new LifecycleException(strings[1]);
        }
    }

    protected void requireNotDisposed() throws LifecycleException {
        if (state.get() == LifecycleState.DISPOSED) {
            throw new LifecycleException(strings[3]);
        }
    }

    private static int counter;

    public static void setCounter(int i) {
        counter = i;
    }

    public static int getCounter() {
        return counter;
    }

    public static int getToken() {
        return getCounter() != 0 ? 0 : 123;
    }

    // decodes the string table from two packed blocks, each with its own key
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0017';
        int index = -1;
        setCounter(0);
        int key = 26;
        boolean lastBlock = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int n = 0;
            do {
                final int mask;
                switch (n % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0017';
            index = -1;
            key = 2;
            lastBlock = true;
        }
        strings = decoded;
    }
}
