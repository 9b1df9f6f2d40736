package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInit extends Message {

    public static final int TYPE = 30;

    private final BigInteger e;

    public static SshMsgKexDhInit readFrom(InputStream stream) throws IOException {
        i.a(stream);
        BigInteger e = SshMpint.readBigIntegerFrom(stream);
        return new SshMsgKexDhInit(e);
    }

    public SshMsgKexDhInit(BigInteger e) {
        super(TYPE);
        i.a(e);
        this.e = e;
    }

    public BigInteger getE() { return e; }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        super.writeTo(stream);
        SshMpint.writeBigIntegerTo(e, stream);
    }

    private static final String prefix;
    static {

        char[] toObf1 = "".toCharArray();
        for (int i = 0, il = toObf1.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf1[i] ^= 106; break;
                case 1: toObf1[i] ^= 54; break;
                case 2: toObf1[i] ^= 69; break;
                case 3: toObf1[i] ^= 103; break;
                default: toObf1[i] ^= 44; break;
            }
        }

        prefix = new String(toObf1).intern();

    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(prefix).append(e);
        return buffer.toString();
    }

}
