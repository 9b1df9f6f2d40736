package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserauthPkOk
    extends Message {

    public static final int TYPE = 60;

    private final String algorithm;
    private final byte[] publicKey;

    public static SshMsgUserauthPkOk readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        String algorithm = new String(SshString.readValue(in), strings[3]);
        byte[] data = SshString.readValue(in);

        SshMsgUserauthPkOk result = new SshMsgUserauthPkOk(algorithm, data);

        return result;
    }

    public SshMsgUserauthPkOk(String algorithm, byte[] publicKey) {

        super(TYPE);
        Assert.notNull(algorithm);
        Assert.notNull(publicKey);

        this.algorithm = algorithm;
        this.publicKey = publicKey;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        super.writeTo(out);
        SshString.writeValue(algorithm.getBytes(strings[3]), out);
        SshString.writeValue(publicKey, out);
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[1]);
        buf.append(strings[0]).append(algorithm);
        buf.append(strings[2]);
        for (int i=0; i<publicKey.length; i++) {

            buf.append(publicKey[i]).append(' ');

            if (SshMsgUserauthInfoRequest.Prompt.flag) {
                break;
            }
        }

        return buf.toString();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
        decodeString(decodeChars("")), // 3
    };

    private static char[] decodeChars(
            String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x54;
        }
        return ch;
    }

    private static String decodeString(
            char[] c)
    {
        for (int i = 0, n = c.length; i < n; ++i)
        {
            char b = c[i];
            int k;
            switch (i % 5)
            {
                case 0: k = 0x64; break;
                case 1: k = 0x05; break;
                case 2: k = 0x3E; break;
                case 3: k = 0x14; break;
                default: k = 0x54; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
