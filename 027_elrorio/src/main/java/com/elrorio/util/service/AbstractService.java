package com.elrorio.util.service;

import com.elrorio.util.event.AbstractEvent;

public abstract class AbstractService<T> implements Service<T> {

    protected AbstractService$State state = AbstractService$State.STOPPED;
    protected T context;
    public static int tickCounter;
	private static final String[] stateMessages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    
    protected AbstractService() {
    }

    public synchronized boolean isStarted() {
        return state == AbstractService$State.STARTED;
    }

    public synchronized <S extends Service<T>> S start(T context) throws ServiceException {
        int ticks = tickCounter;
        assertNotStarted();
        assertNotDisposed();

        this.context = context;
        try {
            actualStart();
            state = AbstractService$State.STARTED;
        } catch (Exception e) {
            throw new ServiceException(stateMessages[0], e);
        }
        if (ticks != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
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

    @Override
    public String toString() {
        int ticks = tickCounter;
        String s = stateMessages[3] + state + '}';
        if (AbstractEvent.flag) {
            tickCounter = ++ticks;
        }
        return s;
    }
    
    protected void actualStart() throws Exception {
        
    }
    
    protected void actualStop() {
        
    }
    
    protected void actualDispose() {
        
    }
    
    protected void assertNotStarted() throws ServiceException {
        if (isStarted()) {
            throw new ServiceException(stateMessages[1]);
        }
    }
    
    protected void assertNotDisposed() throws ServiceException {
        if (state == AbstractService$State.DISPOSED) {
            throw new ServiceException(stateMessages[2]);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
