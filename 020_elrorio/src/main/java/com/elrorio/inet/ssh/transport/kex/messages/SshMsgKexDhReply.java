package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * <code>
 *  byte      SSH_MSG_KEXDH_REPLY (31)
 *  string    server public host key and certificates (K_S)
 *  mpint     f
 *  string    signature of H
 * </code>
 *
 */
public class SshMsgKexDhReply extends Message {

    public static final int TYPE = 31;

    public static int counter = 0;

    /**
     * Reads ssh message from input stream
     *
     * @param in               input stream
     * @throws IOException if can not read from stream
     */
    public static SshMsgKexDhReply readFrom(InputStream in) throws IOException {
        m.a(in);
        byte[] kS = SshString.readValue(in);
        BigInteger f = SshMpint.readBigIntegerFrom(in);
        byte[] signature = SshString.readValue(in);
        return new SshMsgKexDhReply(kS, f, signature);
    }

    private final byte[] serverHostKey;
    private final BigInteger f;
    private final byte[] signature;

    public SshMsgKexDhReply(byte[] serverHostKey, BigInteger f, byte[] signature) {
        super(TYPE);
        int flag = counter;
        m.a(serverHostKey);
        m.a(f);
        m.a(signature);
        this.serverHostKey = serverHostKey;
        this.f = f;
        this.signature = signature;
        if (flag != 0) {
            m.a++;
        }
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public BigInteger getF() {
        return f;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(serverHostKey, out);
        SshMpint.writeBigIntegerTo(f, out);
        SshString.writeValue(signature, out);
    }

    private static final String[] strings;
    static {
        String[] v = new String[2];
        {
            char[] c = "".toCharArray();
            int idx = 0;
            for(int len = c.length, i = len; i > idx; ++idx) {
                char[] ca = c;
                int i0 = idx;
                char c0 = ca[i0];
                int c1;
                switch(idx % 5) {
                    case 0: {
                        c1 = 11;
                        break;
                    }
                    case 1: {
                        c1 = 24;
                        break;
                    }
                    case 2: {
                        c1 = 16;
                        break;
                    }
                    case 3: {
                        c1 = 93;
                        break;
                    }
                    default: {
                        c1 = 110;
                        break;
                    }
                }
                ca[i0] = (char)(c0 ^ c1);
                i = len;
            }
            v[0] = new String(c).intern();
        };
        {
            char[] c = "".toCharArray();
            int idx = 0;
            for(int len = c.length, i = len; i > idx; ++idx) {
                char[] ca = c;
                int i0 = idx;
                char c0 = ca[i0];
                int c1;
                switch(idx % 5) {
                    case 0: {
                        c1 = 11;
                        break;
                    }
                    case 1: {
                        c1 = 24;
                        break;
                    }
                    case 2: {
                        c1 = 16;
                        break;
                    }
                    case 3: {
                        c1 = 93;
                        break;
                    }
                    default: {
                        c1 = 110;
                        break;
                    }
                }
                ca[i0] = (char)(c0 ^ c1);
                i = len;
            }
            v[1] = new String(c).intern();
        };
        strings = v;
    }

    public String toString() {
        String v;
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]);
        sb.append(strings[0]).append(f);
        v = sb.toString();
        if (m.a != 0) {
            counter++;
        }
        return v;
    }
}
