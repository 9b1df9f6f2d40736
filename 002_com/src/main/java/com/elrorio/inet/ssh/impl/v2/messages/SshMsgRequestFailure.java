/*
 * A reply message with no payload: building it needs only the session, and getParametersString
 * reports nothing but the inherited id.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgRequestFailure extends SshMsg {

    public SshMsgRequestFailure(Session session) {
        super(session);
    }

    public String getName() {
        return "SSH_MSG_REQUEST_FAILURE";
    }

    public String getParametersString() {
        return new StringBuffer().append("id=").append(this.id).toString();
    }

    /**
     * Casting to the nested Handler selects handle(SshMsgRequestFailure). Any other handler type
     * throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgRequestFailure message);
    }
}
