package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message2<H extends MessageHandler2> {
    private static int[] slots;

    static {
        if (getSlots() != null) setSlots(new int[5]);
    }

    public static void setSlots(int[] idx) {
        Message2.slots = idx;
    }

    public static int[] getSlots() {
        return Message2.slots;
    }

    public abstract void dispatch(H handler, MessageConnection<Message2> connection);
}
