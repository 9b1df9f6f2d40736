/*
 * Base for SSH messages. It holds a numeric id, sends itself by firing a SendMessageRequest for
 * its session, and caps displayed byte counts at ten.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;

public abstract class SshMsg extends Message {

    protected static final int MAX_RAW_DATA_SIZE = 10;

    protected long id;

    protected SshMsg(Session session) {
        super(session);
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        id = value;
    }

    public void send() {
        try {
            new SendMessageRequest(getSession(), this).fire();
        } catch (Exception e) {
        }
    }

    /**
     * Caps a byte count for display. A 25-byte payload gives 10, and a 4-byte one gives 4.
     */
    protected int adjustSize(int size) {
        return Math.min(size, MAX_RAW_DATA_SIZE);
    }
}
