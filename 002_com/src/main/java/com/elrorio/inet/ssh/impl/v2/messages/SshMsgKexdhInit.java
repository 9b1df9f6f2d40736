/*
 * Carries the key exchange value e as bytes, and getEValue converts it to a BigInteger whenever
 * arithmetic is needed.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhInit extends SshMsg {

    private final byte[] e;

    public SshMsgKexdhInit(Session session, byte[] e) {
        super(session);
        Assert.notNull(e);
        this.e = e;
    }

    public byte[] getE() {
        return e;
    }

    public BigInteger getEValue() {
        // The bytes are read as big-endian two's complement, so {0x00, 0x80} gives 128 while
        // {0x80} alone gives -128. A new BigInteger is built on every call.
        return new BigInteger(e);
    }

    public String getName() {
        return "SSH_MSG_KEXDH_INIT";
    }

    public String getParametersString() {
        return new java.lang.StringBuffer().append("id=").append(this.id).append("; e=").append(new HexFormat().
            format(this.e)).toString();
    }

    /**
     * Casting to the nested Handler selects handle(SshMsgKexdhInit). Any other handler type throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgKexdhInit message);
    }
}
