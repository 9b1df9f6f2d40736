package com.elrorio.util.lifecycle;

public abstract class LifecycleComponent<T> implements Lifecycle<T> {
    protected T target;
    protected LifecycleState state = LifecycleState.STOPPED;

    private static final String[] STRINGS;

    static {
        final String[] decoded = new String[4];
        int count = decodeStrings("", '\u0014', 84, decoded, 0);
        decodeStrings("", '\u0017', 57, decoded, count);
        STRINGS = decoded;
    }

    protected LifecycleComponent() {
    }

    @Override
    public synchronized boolean isRunning() {
        switch (this.state) {
            case RUNNING:
                return true;
            default:
                return false;
        }
    }

    @Override
    public synchronized void start(final T target) throws LifecycleException {
        ensureNotRunning();
        ensureNotClosed();
        this.target = target;
        try {
            actualStart();
            state = LifecycleState.RUNNING;
        } catch (final Throwable e) {
            throw LifecycleException.wrap(e);
        }
    }

    @Override
    public synchronized void stop() {
        if (isRunning()) {
            state = LifecycleState.STOPPED;
            actualStop();
        } else {
            // do nothing
        }
    }

    @Override
    public synchronized void close() {
        if (this.state == LifecycleState.CLOSED) {

        } else {
            if (this.state == LifecycleState.RUNNING) {
                stop();
            } else {

            }
            state = LifecycleState.CLOSED;
            release();
        }
    }

    @Override
    public String toString() {
        return
                new StringBuilder()
                        .append(STRINGS[2]).append(state)
                        .append('}')
                        .toString();
    }

    protected void actualStart() throws Exception {
    }

    protected void actualStop() {
    }

    protected void release() {
    }

    protected void ensureRunning() throws LifecycleException {
        if (isRunning()) {
            // do nothing
        } else {
            throw new LifecycleException(STRINGS[3]);
        }

    }

    protected void ensureNotRunning() throws LifecycleException {
        if (isRunning()) {
            throw new LifecycleException(STRINGS[1]);
        } else {
            // do nothing
        }

    }

    protected void ensureNotClosed() throws LifecycleException {
        if (this.state == LifecycleState.CLOSED) {
            throw new LifecycleException(STRINGS[0]);
        } else {
            // do nothing
        }

    }

    /**
     * Decodes the length-prefixed chunks of {@code data} into {@code out},
     * starting at index {@code count}; returns the next free index.
     */
    private static int decodeStrings(final String data, final int firstLength, final int key,
                                     final String[] out, int count) {
        final int length = data.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 28;
            case 1:
                return 102;
            case 2:
                return 15;
            case 3:
                return 5;
            case 4:
                return 74;
            case 5:
                return 109;
            default:
                return 57;
        }
    }

}
