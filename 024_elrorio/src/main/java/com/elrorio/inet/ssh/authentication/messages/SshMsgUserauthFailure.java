package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthFailure
    extends Message {

    public static final int TYPE = 51;

    private final String[] authenticationList;
    private final boolean partial;

    public static SshMsgUserauthFailure readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        String[] list = SshNameList.readNamesFrom(in);
        boolean partial = SshBoolean.readBooleanFrom(in);

        SshMsgUserauthFailure result = new SshMsgUserauthFailure(list, partial);

        return result;
    }

    public SshMsgUserauthFailure(String[] authenticationList, boolean partial) {

        super(TYPE);
        Assert.notNull(authenticationList);

        this.authenticationList = authenticationList;
        this.partial = partial;
    }

    public String[] getAuthenticationList() {
        return authenticationList;
    }

    public boolean partialSuccess() {
        return partial;
    }

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        super.writeTo(out);
        SshNameList.writeNamesTo(authenticationList, out);
        SshBoolean.writeBooleanTo(partial, out);
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        buf.append(strings[1]).append(new SshNameList(authenticationList));
        buf.append(strings[0]).append(partial);

        return buf.toString();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
    };

    private static char[] decodeChars(
            String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x57;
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
                case 0: k = 0x6E; break;
                case 1: k = 0x10; break;
                case 2: k = 0x30; break;
                case 3: k = 0x15; break;
                default: k = 0x57; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
