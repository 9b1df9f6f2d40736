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

    //region Initialization
    public static SshMsgUserauthPkOk readFrom(InputStream istream)
            throws IOException {

        Assert.notNull(istream);

        String algorithm = new String(SshString.readValue(istream), strings[3]);
        byte[] publicKey = SshString.readValue(istream);

        return new SshMsgUserauthPkOk(algorithm, publicKey);
    }

    public SshMsgUserauthPkOk(String algorithm, byte[] publicKey) {

        super(TYPE);

        Assert.notNull(algorithm);
        Assert.notNull(publicKey);

        this.algorithm = algorithm;
        this.publicKey = publicKey;
    }
    //endregion

    //region Properties
    public String getAlgorithm() {

        return algorithm;
    }

    public byte[] getPublicKey() {

        return publicKey;
    }

    //endregion
    //region Methods
    @Override
    public void writeTo(OutputStream ostream) throws IOException {

        super.writeTo(ostream);

        SshString.writeValue(algorithm.getBytes(strings[3]), ostream);
        SshString.writeValue(publicKey, ostream);
    }

    @Override
    public String toString() {

        StringBuffer strbuf = new StringBuffer();

        strbuf.append(strings[2]);
        strbuf.append(strings[1]).append(algorithm);
        strbuf.append(strings[0]);

        for (int idx = 0; idx < publicKey.length; idx++) {
            strbuf.append(publicKey[idx]).append(' ');
        }

        return strbuf.toString();
    }
    //endregion

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String decryptString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 101 :
                    i % 5 == 1 ? 93 :
                            i % 5 == 2 ? 126 :
                                    i % 5 == 3 ? 102 : 14;
        }
        return new String(p).intern();
    }

    private static final String[] strings = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
    };
}
