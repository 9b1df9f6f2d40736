package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhReply extends Message {

    public static final int TYPE = 31;

    private final byte[] serverHostKey;
    private final BigInteger f;
    private final byte[] signature;

    public static SshMsgKexDhReply readFrom(InputStream stream) throws IOException {
        i.a(stream);
        byte[] serverHostKey = SshString.readValue(stream);
        BigInteger f = SshMpint.readBigIntegerFrom(stream);
        byte[] signature = SshString.readValue(stream);
        return new SshMsgKexDhReply(serverHostKey, f, signature);
    }

    public SshMsgKexDhReply(byte[] serverHostKey, BigInteger f, byte[] signature) {
        super(TYPE);
        i.a(serverHostKey);
        i.a(f);
        i.a(signature);
        this.serverHostKey = serverHostKey;
        this.f = f;
        this.signature = signature;
    }

    public byte[] getServerHostKey() { return serverHostKey; }

    public BigInteger getF() { return f; }

    public byte[] getSignature() { return signature; }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        super.writeTo(stream);
        SshString.writeValue(serverHostKey, stream);
        SshMpint.writeBigIntegerTo(f, stream);
        SshString.writeValue(signature, stream);
    }

    private static final String[] labels;
    static {

        labels = new String[2];

        char[] toObf2 = "".toCharArray();
        for (int i = 0, il = toObf2.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf2[i] ^= 81; break;
                case 1: toObf2[i] ^= 1; break;
                case 2: toObf2[i] ^= 32; break;
                case 3: toObf2[i] ^= 100; break;
                default: toObf2[i] ^= 50; break;
            }
        }

        labels[0] = new String(toObf2).intern();

        char[] toObf3 = "".toCharArray();
        for (int i = 0, il = toObf3.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf3[i] ^= 81; break;
                case 1: toObf3[i] ^= 1; break;
                case 2: toObf3[i] ^= 32; break;
                case 3: toObf3[i] ^= 100; break;
                default: toObf3[i] ^= 50; break;
            }
        }

        labels[1] = new String(toObf3).intern();

    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(labels[1]);
        buffer.append(labels[0]).append(f);

        return buffer.toString();
    }

}
