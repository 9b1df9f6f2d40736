/*
 * Carries the payload of an SSH_MSG_REQUEST_SUCCESS message for one session and delivers it to
 * listeners through the nested Handler interface. The constructor rejects a null payload and
 * stores the given array without copying it. getParametersString renders a hex view of that
 * payload, and accept casts the generic handler to Handler before calling it.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgRequestSuccess extends SshMsg {

    private final byte[] data;

    public SshMsgRequestSuccess(Session session, byte[] data) {
        super(session);

        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return "SSH_MSG_REQUEST_SUCCESS";
    }

    public String getParametersString() {
        // The length passed to formatData is adjustSize(data.length) rather than data.length, so
        // the inherited adjustSize decides how many payload bytes appear in the text.
        return "id=" + id +
               "; data=" + HexFormat.formatData(data, 0, adjustSize(data.length));
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgRequestSuccess msg);
    }
}
