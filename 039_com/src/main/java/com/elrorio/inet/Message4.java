package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Abstract base class for Message classes that can be handled by MessageHandlers.
 */
public abstract class Message4<H extends BaseHandler> {

    public abstract void handle(H handler, MessageConnection<Message4> connection);

    public static void setMode(int mode)
    {
        Message4.mode = mode;
    }

    public static int getMode()
    {
        return mode;
    }

    private static int mode = getMode() !=0 ? 105 : 0;

    public static int getDefaultCode()
    {
        return getMode() == 0 ? 17 : 0;
    }
}
