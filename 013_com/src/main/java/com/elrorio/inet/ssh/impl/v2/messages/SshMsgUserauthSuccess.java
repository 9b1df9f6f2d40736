/*
 * Represents an SSH_MSG_USERAUTH_SUCCESS message with no fields beyond the inherited id, printing
 * only that id and dispatching to its Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthSuccess extends SshMsg {

    public SshMsgUserauthSuccess(Session session) {
        super(session);
    }

    public String getName() {
        return "SSH_MSG_USERAUTH_SUCCESS";
    }

    public String getParametersString() {
        return "id=" + id;
    }

    /**
     * The handler must implement SshMsgUserauthSuccess.Handler; any other type makes the cast
     * throw.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUserauthSuccess msg);
    }
}
