package com.elrorio.inet.protocol;

import com.elrorio.util.events.Event;

public abstract class AbstractSessionRequest extends Event {
    private static int[] keys;

    static {
        int[] local = AbstractSessionRequest.getKeys();
        if (local == null)
            AbstractSessionRequest.setKeys(new int[4]);
    }

    protected AbstractSessionRequest(Session context) {
        super(context);
    }

    public Session getSession() {
        return (Session)getContext();
    }

    public static void setKeys(int[] keys) {
        AbstractSessionRequest.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }
}
