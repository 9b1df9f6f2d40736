package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthBanner
    extends Message {

    public static final int TYPE = 53;

    private final String message;
    private final String languageTag;

    public static SshMsgUserauthBanner readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        String message = new String(SshString.readValue(in), strings[3]);
        String languageTag = new String(SshString.readValue(in), strings[4]);
        SshMsgUserauthBanner result = new SshMsgUserauthBanner(message, languageTag);

        return result;
    }

    public SshMsgUserauthBanner(String message, String languageTag) {

        super(TYPE);
        Assert.notNull(message);
        Assert.notNull(languageTag);

        this.message = message;
        this.languageTag = languageTag;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        super.writeTo(out);
        SshString.writeValue(message.getBytes(strings[3]), out);
        SshString.writeValue(languageTag.getBytes(strings[4]), out);
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        buf.append(strings[0]).append(message);
        buf.append(strings[1]).append(languageTag).append("");

        return buf.toString();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
        decodeString(decodeChars("")), // 3
        decodeString(decodeChars("")), // 4
    };

    private static char[] decodeChars(
            String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x5E;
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
                case 0: k = 0x57; break;
                case 1: k = 0x02; break;
                case 2: k = 0x26; break;
                case 3: k = 0x19; break;
                default: k = 0x5E; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
