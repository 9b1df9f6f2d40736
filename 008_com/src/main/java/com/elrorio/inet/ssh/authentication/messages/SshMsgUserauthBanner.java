package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthBanner extends Message {

    public static final int TYPE = 53;

    private final String message;
    private final String languageTag;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public static SshMsgUserauthBanner readFrom(InputStream is) throws IOException {
        Assert.notNull(is);
        String message = new String(SshString.readValue(is), strings[1]);
        String languageTag = new String(SshString.readValue(is), strings[0]);
        return new SshMsgUserauthBanner(message, languageTag);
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

    public void writeTo(OutputStream os) throws IOException {
        super.writeTo(os);
        SshString.writeValue(message.getBytes(strings[1]), os);
        SshString.writeValue(languageTag.getBytes(strings[0]), os);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        sb.append(strings[3]).append(message);
        sb.append(strings[4]).append(languageTag).append("");
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x5f;
        }
        return cs;
    }

    // Restores a string constant kept in encoded form.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 95;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
