/*
 * Runs a service through a simple lifecycle with three states: it starts STOPPED, start moves it
 * to RUNNING, stop moves it back, and dispose moves it to DISPOSED, which never changes again. The
 * public lifecycle methods are synchronized on the instance, so state changes happen one at a
 * time. Subclasses add their behaviour in the actualStart, actualStop and onDispose hooks and use
 * the check helpers to guard their own operations.
 */
package com.elrorio;

public abstract class AbstractService<T> implements Service<T> {

    protected ServiceState state = ServiceState.STOPPED;
    protected T target;

    protected AbstractService() {
    }

    @Override
    public synchronized boolean isRunning() {
        return state == ServiceState.RUNNING;
    }

    @Override
    public synchronized void start(T target) throws ServiceException {
        checkNotRunning();
        checkNotDisposed();
        // The target is stored before actualStart runs so the hook can use it. If the hook throws,
        // the target stays set but the state stays STOPPED, and any Throwable, Errors included,
        // goes through ServiceException.wrap.
        this.target = target;
        try {
            actualStart();
            state = ServiceState.RUNNING;
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        }
    }

    @Override
    public synchronized void stop() {
        if (isRunning()) {
            // State changes before actualStop runs, so a loop that polls isRunning sees false once
            // the hook closes its resources. Calling stop on a service that is not running does
            // nothing.
            state = ServiceState.STOPPED; // make sure that other threads know we're not running any more
            this.actualStop();
        }
    }

    @Override
    public synchronized void dispose() {
        if (state == ServiceState.DISPOSED) {
            return;
        }

        if (state == ServiceState.RUNNING) {
            // make sure we're not running before disposing
            stop();
        }

        // From here on checkNotDisposed makes start fail, and a repeat dispose returns early, so
        // onDispose runs at most once.
        state = ServiceState.DISPOSED;
        onDispose();
    }

    @Override
    public String toString() {
        return strings[0] + state + '}';
    }

    protected void actualStart() throws Exception {
    }

    protected void actualStop() {
    }

    protected void onDispose() {
    }

    /**
     * These helpers call the synchronized isRunning, which only re-enters the lock if the caller
     * already holds it.
     */
    protected void checkRunning() throws ServiceException {
        if (!isRunning()) {
            throw new ServiceException(strings[2]);
        }
    }

    protected void checkNotRunning() throws ServiceException {
        if (isRunning()) {
            throw new ServiceException(strings[3]);
        }
    }

    protected void checkNotDisposed() throws ServiceException {
        if (state == ServiceState.DISPOSED) {
            throw new ServiceException(strings[1]);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= (char) 'y';
        }

        return chars;
    }

    private static char[] keys = {
            (char) '\u0015',
            (char) 'm',
            (char) 'z',
            (char) '[',
            (char) 'y',
    };

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

}
