/*
 * Wraps a whole message whose first byte is its type number. getName returns that number as text,
 * and the log text hex-dumps the bytes that follow it.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnknown extends SshMsg {

    private final byte[] data;

    public SshMsgUnknown(Session session, byte[] data) {
        super(session);
        this.data = data;
    }

    public int getType() {
        // Masking with 0xff reads the byte as unsigned, so 0xC8 gives 200 instead of -56. data
        // must hold at least one byte.
        return data[0] & 0xff;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return Integer.toString(getType());
    }

    public String getParametersString() {
        // A one-byte array has nothing after the type, so data= is left empty instead of
        // formatting from offset 1.
        return new java.lang.StringBuffer().append("id=").append(this.id).append("; data=").append(data.length > 1 ?
            HexFormat.formatData(data, 1, adjustSize(data.length - 1)) : "").toString();
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUnknown message);
    }
}
