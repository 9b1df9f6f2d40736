package com.elrorio.util.service;

import com.elrorio.util.event.AbstractEvent;

public abstract class AbstractService<T> implements Service<T> {
    protected AbstractService$State state = AbstractService$State.STOPPED;
    protected T context;

    public static int callCount = 0;

    private final static String[] messages = {
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare(""))};

    protected AbstractService() {
    }

    public synchronized boolean isStarted() {
        return state == AbstractService$State.STARTED;
    }

    public synchronized <S extends Service<T>> S start(T context) throws ServiceException {
        final int count = callCount;
        assertNotStarted();
        assertNotDisposed();
        this.context = context;

        try {
            actualStart();
            state = AbstractService$State.STARTED;
        } catch (Exception e) {
            throw new ServiceException(messages[0], e);
        }
        if (count != 0) {
            AbstractEvent.counter++;
        }
        return (S) this;
    }

    public synchronized <S extends Service<T>> S stop() {
        if (!isStarted()) {
            return (S) this;
        }
        state = AbstractService$State.STOPPED;
        actualStop();
        return (S) this;
    }

    public synchronized void dispose() {
        if (state == AbstractService$State.DISPOSED) {
            return;
        }
        if (state == AbstractService$State.STARTED) {
            stop();
        }
        state = AbstractService$State.DISPOSED;
        actualDispose();
    }

    public String toString() {
        final int count = callCount;

        String output = messages[1] +
            state +
            '}';

        if (AbstractEvent.counter != 0) {
            callCount = count + 1;
        }
        return output;
    }

    protected void actualStart() throws Exception {
    }

    protected void actualStop() {
    }

    protected void actualDispose() {
    }

    protected void assertNotStarted() throws ServiceException {
        if (isStarted()) {
            throw new ServiceException(messages[2]);
        }
    }

    protected void assertNotDisposed() throws ServiceException {
        if (state == AbstractService$State.DISPOSED) {
            throw new ServiceException(messages[3]);
        }
    }

    // Single-character strings get an extra XOR before decryption.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // XORs each character with a 5-entry rotating key.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
