/*
 * Reports a message number as a long, which the log text prints as message#=<number> after the id.
 * The message carries no other data.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnimplemented extends SshMsg {

    /**
     * A long holds any unsigned 32-bit value, for example 4294967295, without going negative as an
     * int would.
     */
    private final long messageNo;

    public SshMsgUnimplemented(Session session, long messageNo) {
        super(session);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    public String getName() {
        return "SSH_MSG_UNIMPLEMENTED";
    }

    public String getParametersString() {
        return new StringBuffer().append("id=").append(this.id).append("; message#=").append(this.messageNo).
            toString();
    }

    /**
     * Casting to the nested Handler selects handle(SshMsgUnimplemented).
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUnimplemented message);
    }
}
