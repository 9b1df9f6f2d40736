/*
 * Groups the three parts of a key exchange reply: the server host key blob, the value f and the
 * signature. Each part is kept as bytes and checked with Assert.notNull before it is assigned.
 * getFValue gives the only numeric view, and getParametersString dumps all three parts through
 * HexFormat.formatData.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhReply extends SshMsg {

    private final byte[] serverHostKey;
    private final byte[] f;
    private final byte[] signature;

    public SshMsgKexdhReply(Session session, byte[] serverHostKey, byte[] f, byte[] signature) {
        super(session);
        Assert.notNull(serverHostKey);
        this.serverHostKey = serverHostKey;
        Assert.notNull(f);
        this.f = f;
        Assert.notNull(signature);
        this.signature = signature;
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public byte[] getF() {
        return f;
    }

    public BigInteger getFValue() {
        // This uses the same signed reading as new BigInteger(byte[]): a leading byte of 0x80 or
        // more makes f negative unless a zero byte comes before it.
        return new BigInteger(f);
    }

    public byte[] getSignature() {
        return signature;
    }

    public String getName() {
        return "SSH_MSG_KEXDH_REPLY";
    }

    public String getParametersString() {
        // Unlike the size-limited dumps in other messages, these three fields go to formatData
        // with no adjustSize length.
        return new java.lang.StringBuffer().append("id=").append(this.id).append("; server_host_key=").append(HexFormat.
            formatData(this.serverHostKey)).append("; f=").append(HexFormat.formatData(this.f)).append("; signature=").
            append(HexFormat.formatData(this.signature)).toString();
    }

    /**
     * Dispatch needs a handler that implements SshMsgKexdhReply.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgKexdhReply message);
    }
}
