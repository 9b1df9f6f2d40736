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

    
    //region Initialization
    public static SshMsgUserauthPasswdChangeReq readFrom(InputStream istream)
            throws IOException {

        Assert.notNull(istream);

        String prompt = new String(SshString.readValue(istream), strings[0]);
        String languageTag = new String(SshString.readValue(istream), strings[1]);

        return new SshMsgUserauthPasswdChangeReq(prompt, languageTag);
    }

    public SshMsgUserauthPasswdChangeReq(String prompt, String languageTag) {

        super(TYPE);

        Assert.notNull(prompt);
        Assert.notNull(languageTag);

        this.prompt = prompt;
        this.languageTag = languageTag;
    }
    //endregion

    //region Properties
    public String getPromt() {

        return prompt;
    }

    public String getLanguageTag() {

        return languageTag;
    }
    //endregion

    //region Methods
    @Override
    public void writeTo(OutputStream ostream)
            throws IOException {

        super.writeTo(ostream);

        SshString.writeValue(prompt.getBytes(strings[0]), ostream);
        SshString.writeValue(languageTag.getBytes(strings[1]), ostream);
    }

    @Override
    public String toString() {

        StringBuffer strbuf = new StringBuffer();

        strbuf.append(strings[2]);

        strbuf.append(strings[3]).append(prompt);
        strbuf.append(strings[4]).append(languageTag).append("");

        return strbuf.toString();
    }
    //endregion

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 110;
        }
        return chars;
    }

    private static String decryptString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 62 :
                    i % 5 == 1 ? 46 :
                            i % 5 == 2 ? 88 :
                                    i % 5 == 3 ? 25 : 110;
        }
        return new String(p).intern();
    }

    private static final String[] strings = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };
}
