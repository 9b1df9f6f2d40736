/*
 * Carries the reply data of a successful global request as a non-null byte array. The array is
 * stored as passed, and getData returns that same array.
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
        // Passes offset 0 and length adjustSize(data.length) to HexFormat.formatData, so
        // adjustSize decides the logged size instead of the raw length.
        return new java.lang.StringBuffer().append("id=").append(this.id).append("; data=").append(HexFormat.formatData(
            this.data, 0, adjustSize(this.data.length))).toString();
    }

    /**
     * The handler must implement SshMsgRequestSuccess.Handler, or the cast fails.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgRequestSuccess message);
    }
}
