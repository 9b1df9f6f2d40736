/*
 * Base for FTP command messages tied to a session; send wraps the command in a SendMessageRequest
 * and fires it, passing any HandleException on.
 */
package com.elrorio.inet.ftp.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

/**
 * FTP command.
 */
public abstract class Command extends Message {
    protected Command(Session session) {
        super(session);
    }

    public void send() throws HandleException {
        new SendMessageRequest(getSession(), this).fire();
    }
}
