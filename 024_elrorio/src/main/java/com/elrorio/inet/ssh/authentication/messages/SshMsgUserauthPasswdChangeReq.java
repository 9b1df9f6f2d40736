package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthPasswdChangeReq
    extends Message {

    public static final int TYPE = 60;

    private final String prompt;
    private final String languageTag;

    public static SshMsgUserauthPasswdChangeReq readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        String prompt = new String(SshString.readValue(in), strings[4]);
        String languageTag = new String(SshString.readValue(in), strings[3]);

        SshMsgUserauthPasswdChangeReq result = new SshMsgUserauthPasswdChangeReq(prompt, languageTag);

        return result;
    }

    public SshMsgUserauthPasswdChangeReq(String prompt, String languageTag) {

        super(TYPE);
        Assert.notNull(prompt);
        Assert.notNull(languageTag);

        this.prompt = prompt;
        this.languageTag = languageTag;
    }

    public String getPromt() {
        return prompt;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        super.writeTo(out);
        SshString.writeValue(prompt.getBytes(strings[4]), out);
        SshString.writeValue(languageTag.getBytes(strings[3]), out);
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[0]);
        buf.append(strings[2]).append(prompt);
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
            ch[0] ^= 0x75;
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
                case 1: k = 0x10; break;
                case 2: k = 0x35; break;
                case 3: k = 0x48; break;
                default: k = 0x75; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
