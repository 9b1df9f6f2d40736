package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class MessageEvent extends SessionEvent {

    private final Message2 message;

    public MessageEvent(SessionContext context, Message2 message) {
        super(context);
        Assert.notNull(message);
        this.message = message;
    }

    public Message2 getMessage() {
        return message;
    }

    @Override
    protected void accept(EventHandler h) {
        ((MessageEventListener) h).onMessageEvent(this);
    }

}
