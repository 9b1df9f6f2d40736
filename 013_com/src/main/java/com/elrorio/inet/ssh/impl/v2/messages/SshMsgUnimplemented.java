/*
 * Holds a single message number for an SSH_MSG_UNIMPLEMENTED message, shows it as "message#" in
 * the parameters string, and dispatches to its nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnimplemented extends SshMsg {

    /**
     * Stored exactly as passed; no range check is made, so any long value, negative included, is
     * kept.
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
        return "id=" + id +
               "; message#=" + messageNo;
    }

    /**
     * The handler must implement SshMsgUnimplemented.Handler or the cast fails.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUnimplemented msg);
    }
}
