package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * <code>
 *  byte      SSH_MSG_KEXDH_INIT (30)
 *  mpint     e
 * </code>
 *
 */
public class SshMsgKexDhInit extends Message {

    public static final int TYPE = 30;

    private static final String label;
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        for(int len = chars.length, count = len; count > i; ++i) {
            char[] array = chars;
            int x = i;
            char c = array[x];
            char[] array2 = array;
            int i2 = x;
            char c2 = c;
            switch(i % 5) {
                case 0: {
                    c2 = (char)(c ^ 0x64);
                    break;
                }
                case 1: {
                    c2 = (char)(c ^ 0x36);
                    break;
                }
                case 2: {
                    c2 = (char)(c ^ 0x2E);
                    break;
                }
                case 3: {
                    c2 = (char)(c ^ 0x44);
                    break;
                }
                default: {
                    c2 = (char)(c ^ 0x3D);
                    break;
                }
            }
            array2[i2] = c2;
            count = len;
        }
        label = new String(chars).intern();
    }

    /**
     * Reads ssh message from input stream
     *
     * @param in               input stream
     * @throws IOException if can not read from stream
     */
    public static SshMsgKexDhInit readFrom(InputStream in) throws IOException {
        m.a(in);
        BigInteger e = SshMpint.readBigIntegerFrom(in);
        return new SshMsgKexDhInit(e);
    }

    private final BigInteger e;

    public SshMsgKexDhInit(BigInteger e) {
        super(TYPE);
        m.a(e);
        this.e = e;
    }

    public BigInteger getE() {
        return e;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshMpint.writeBigIntegerTo(e, out);
    }

    public String toString() {
        return label + e;
    }

}
