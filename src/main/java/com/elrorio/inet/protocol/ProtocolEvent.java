package com.elrorio.inet.protocol;

import com.elrorio.inet.MailMessage;

import java.util.EventObject;

public class ProtocolEvent
        extends EventObject
{
    private MailMessage server;

    public ProtocolEvent(Object obj, MailMessage message) {
        super(obj);
        server = message;
    }

    public MailMessage getServer() {
        return (server);
    }
}
