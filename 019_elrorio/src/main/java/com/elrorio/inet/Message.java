package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends Marker> {
    public int type;
    private static String[] tags;

    static {
        if (getTags() != null) {
            setTags(new String[1]);
        }
    }

    public abstract Class getHandlerType();

    public abstract void dispatch(H handler, MessageConnection<Message> connection);

    public static void setTags(String[] tags) {
        Message.tags = tags;
    }

    public static String[] getTags() {
        return tags;
    }
}
