/*
 * Wraps a message kept as its whole raw byte array, type byte included, so its name is the decimal
 * type number rather than a fixed label. getParametersString skips that first byte and hex-formats
 * the remainder. The constructor does not check the array.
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

    // the first byte of the raw data holds the message type
    public int getType() {
        // Masking maps the signed byte to 0..255; for example byte -2 becomes 254. An empty array
        // makes this index throw ArrayIndexOutOfBoundsException.
        return data[0] & 0xff;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return Integer.toString(getType());
    }

    public String getParametersString() {
        return "id=" + id +
               "; data=" + (data.length > 1 ? HexFormat.formatData(data, 1, adjustSize(data.length - 1)) : "");
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUnknown msg);
    }
}
