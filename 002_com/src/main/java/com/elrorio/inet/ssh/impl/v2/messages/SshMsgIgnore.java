/*
 * Holds the payload of an ignore message, but the log text from getParametersString reports only
 * the id and never the payload bytes.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgIgnore extends SshMsg {

    private final byte[] data;

    public SshMsgIgnore(Session session, byte[] data) {
        super(session);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return "SSH_MSG_IGNORE";
    }

    public String getParametersString() {
        return new java.lang.StringBuffer().append("id=").append(this.id).toString();
    }

    /**
     * The handler must implement SshMsgIgnore.Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgIgnore message);
    }
}
