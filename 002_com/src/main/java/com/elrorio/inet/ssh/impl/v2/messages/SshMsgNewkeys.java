/*
 * Models a message with no fields of its own. Only the inherited session and id describe it, and
 * its log text is just the id.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgNewkeys extends SshMsg {

    public SshMsgNewkeys(Session session) {
        super(session);
    }

    public String getName() {
        return "SSH_MSG_NEWKEYS";
    }

    public String getParametersString() {
        return new StringBuffer().append("id=").append(this.id).toString();
    }

    /**
     * Dispatches to SshMsgNewkeys.Handler.handle. A handler without that interface makes the cast
     * throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgNewkeys message);
    }
}
