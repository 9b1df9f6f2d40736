package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Base class for all messages.
 */
public abstract class Message4<T extends MessageTarget> {

    public int code;

    public abstract Class getHandlerType();

    public abstract void dispatch(T target, MessageConnection<Message4> connection);

}
