/*
 * Holds only the session and the inherited id, since a success message carries no parameters of
 * its own. Its name and id feed logging, and accept hands it to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Message which indicates that user authentication has been successful.
 */
public final class SshMsgUserauthSuccess extends SshMsg {

    public interface Handler extends EventHandler {

        void handle(SshMsgUserauthSuccess msg);

    }

    /**
     * Constructor
     *
     * @param session
     */
    public SshMsgUserauthSuccess(Session session) {
        super(session);
    }

    public String getName() {
        return "SSH_MSG_USERAUTH_SUCCESS";
    }

    public String getParametersString() {
        return new StringBuffer().append("id=").append(id).toString();
    }

    /**
     * Casts the handler, so it must implement SshMsgUserauthSuccess.Handler or a
     * ClassCastException follows.
     */
    protected void accept(EventHandler handler) {
        ((SshMsgUserauthSuccess.Handler) handler).handle(this);
    }

}
