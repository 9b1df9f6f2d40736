package com.elrorio.util.service;

import com.elrorio.util.Parameters;

public abstract class AbstractService<T> implements Service<T> {

    protected ServiceState state = ServiceState.STOPPED;
    public T config;

    protected AbstractService() {}

    @Override
    public synchronized boolean isStarted() {
        return state == ServiceState.STARTED;
    }

    @Override
    public synchronized void start(T config) throws ServiceException {
        assertNotStarted();
        Parameters[] parameters = getSharedParameters();
        assertNotDisposed();
        this.config = config;
        try {
            actualStart();
            state = ServiceState.STARTED;

        } catch (Throwable e) { throw ServiceException.wrap(e); }
        if (parameters != null) Parameters.setMarkers(new int[1]);
    }

    @Override
    public synchronized void stop() {
        if (!isStarted()) return;
        state = ServiceState.STOPPED;
        actualStop();
    }

    @Override
    public synchronized void dispose() {
        if (state == ServiceState.DISPOSED) return;
        if (state == ServiceState.STARTED) stop();
        state = ServiceState.DISPOSED;
        actualDispose();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        getSharedParameters();
        String value = builder.append(messages[3]).append(state).append('}').toString();
        if (Parameters.getMarkers() != null) setSharedParameters(new Parameters[4]);
        return value;
    }

    protected void actualStart() throws Exception {}

    protected void actualStop() {}

    protected void actualDispose() {}

    protected void assertStarted() throws ServiceException {
        if (!isStarted()) throw new ServiceException(messages[2]);
    }

    protected void assertNotStarted() throws ServiceException {
        if (isStarted()) throw new ServiceException(messages[0]);
    }

    protected void assertNotDisposed() throws ServiceException {
        if (state == ServiceState.DISPOSED) throw new ServiceException(messages[1]);
    }

    public static void setSharedParameters(Parameters[] sharedParameters) {
        AbstractService.sharedParameters = sharedParameters;
    }

    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }

    private static Parameters[] sharedParameters;

    private static final String[] messages;

    static {
        setSharedParameters(null);
        String[] decoded = new String[4];
        int count = unpack("", 27, 39, decoded, 0);
        unpack("", 23, 45, decoded, count);
        messages = decoded;
    }

    /** Splits the packed text into length-prefixed chunks, unmasks them into target and returns the next free index. */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = unmask(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) return index;
            length = packed.charAt(position);
            position++;
        }
    }

    /** Restores a chunk masked with a position-dependent XOR key. */
    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 77; break;
                case 1: mask = 111; break;
                case 2: mask = 116; break;
                case 3: mask = 74; break;
                case 4: mask = 89; break;
                case 5: mask = 101; break;
                default: mask = 104; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
