package com.elrorio.fs.lifecycle;

import com.elrorio.fs.Checks;

public abstract class StatefulTask<T> implements Resource<T> {
    protected State state = State.INACTIVE;
    protected T value;

    protected StatefulTask() {}

    public synchronized boolean isActive() {
        return state == State.ACTIVE;
    }

    public synchronized void start(T value) throws StateException {
        boolean ea = StateException.enabled;
        ensureNotActive();
        ensureNotClosed();
        this.value = value;
        try {
            initialize();
            this.state = State.ACTIVE;
        } catch (Throwable e) {
            throw StateException.wrap(e);
        }
        if (ea) {
            Checks.flag++;
        }
    }

    public synchronized void stop() {
        boolean ea = StateException.enabled;
        if (!ea) {
            if (!isActive()) {
                return;
            }
            this.state = State.INACTIVE;
        }
        onStop();
    }

    public synchronized void dispose() {
        boolean ea = StateException.enabled;
        if (!ea) {
            if (state == State.CLOSED) {
                return;
            }
            if (state == State.ACTIVE) {
                stop();
            }
        } else if (state == State.CLOSED) {
            stop();
        }
        this.state = State.CLOSED;
        onDispose();
    }

    protected void initialize() throws Exception {}

    protected void onStop() {}

    protected void onDispose() {}

    protected void ensureNotActive() throws StateException {
        if(isActive()) {
        	throw new StateException(label1);
        }
    }

    protected void ensureNotClosed() throws StateException {
        if(state == State.CLOSED) {
        	throw new StateException(label2);
        }
    }
    private static final String[] labels;
    private static final String label0;
    private static final String label1;
    private static final String label2;
    static {

        String[] array = new String[3];

        String value;

        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            chars[index] ^= (char) (index % 5 == 0 ? 0x4e :
                    index % 5 == 1 ? 0x45 :
                            index % 5 == 2 ? 0x78 :
                                    index % 5 == 3 ? 0x48 :
                                            0x48);
        }

        value = new String(chars);
        label0 = value.intern();

        array[0] = label0;

        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; index < length; index++) {
            chars[index] ^= (char) (index % 5 == 0 ? 0x4e :
                    index % 5 == 1 ? 0x45 :
                            index % 5 == 2 ? 0x78 :
                                    index % 5 == 3 ? 0x48 :
                                            0x48);
        }

        value = new String(chars);
        label1 = value.intern();

        array[1] = label1;

        chars = "".toCharArray();
        length = chars.length;
        for (int index = 0; index < length; index++) {
            chars[index] ^= (char) (index % 5 == 0 ? 0x4e :
                    index % 5 == 1 ? 0x45 :
                            index % 5 == 2 ? 0x78 :
                                    index % 5 == 3 ? 0x48 :
                                            0x48);
        }

        value = new String(chars);
        label2 = value.intern();

        array[2] = label2;

        labels = array;
    }

    @Override
    public String toString() {
        boolean ea = StateException.enabled;
        String value = labels[0] + state + '}';
        if (Checks.flag != 0) {
            StateException.enabled = !ea;
        }
        return value;
    }
}
