/*
 * Carries a global request together with a payload kept as an uninterpreted byte array. Handlers
 * receive it through accept, which casts to the nested Handler and calls handle(this).
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest {

    private final byte[] data;

    public SshMsgGlobalRequestUnknown(Session session, byte[] requestName, boolean wantReply, byte[] data) {
        super(session, requestName, wantReply);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getParametersString() {
        // Passes offset 0 and length adjustSize(data.length) to HexFormat, then appends the dump
        // after the base class parameters.
        return new java.lang.StringBuffer().append(super.getParametersString()).append("; data=").append(new HexFormat().
            format(this.data, 0, adjustSize(this.data.length))).toString();
    }

    /**
     * The handler must implement SshMsgGlobalRequestUnknown.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgGlobalRequestUnknown message);
    }
}
