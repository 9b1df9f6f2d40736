package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthSuccess
        extends Message {

    
    public static final int TYPE = 52;

    //region Initialization
    public static SshMsgUserauthSuccess readFrom(InputStream istream) {

        Assert.notNull(istream);

        return new SshMsgUserauthSuccess();
    }

    public SshMsgUserauthSuccess() {

        super(TYPE);
    }
    //endregion

    //region Properties
    //endregion

    //region Methods
    @Override
    public void writeTo(OutputStream ostream)
            throws IOException {

        super.writeTo(ostream);
    }

    @Override
    public String toString() {

        return strings;
    }
    //endregion

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    private static String decryptString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 75 :
                    i % 5 == 1 ? 89 :
                            i % 5 == 2 ? 119 :
                                    i % 5 == 3 ? 29 : 23;
        }
        return new String(p).intern();
    }

    private static final String strings = decryptString(toXorChars(""));
}
