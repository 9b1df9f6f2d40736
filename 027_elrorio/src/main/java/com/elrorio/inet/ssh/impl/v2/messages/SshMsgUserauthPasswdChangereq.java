package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPasswdChangereq {

    private final FtpSession session;
    private long id;
    private final byte[] prompt;
    private final byte[] tag;

    public SshMsgUserauthPasswdChangereq(FtpSession session, byte[] prompt, byte[] tag) {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(prompt);
        this.prompt = prompt;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthPasswdChangereq(FtpSession session, String prompt, String tag) {
        this(session, StringTools.encode(prompt, strings[0]), StringTools.encode(tag, strings[0]));
    }

    public FtpSession getSession() {
        return session;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getPrompt() {
        return prompt;
    }

    public String getPromptString() {
        return StringTools.decode(prompt, strings[0]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, strings[0]);
    }

    public SshMsgUserauthRequestResponse asResponse() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            SshString.writeValue(prompt, buffer);
            SshString.writeValue(tag, buffer);
            SshMsgUserauthRequestResponse response = new SshMsgUserauthRequestResponse(session, buffer.toByteArray());
            response.setId(id);
            return response;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String toString() {
        return strings[2] + getPromptString() + strings[1] + getTagString();
    }

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x36;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 127);
                    break;
                case 1:
                    c = (char) (c ^ 112);
                    break;
                case 2:
                    c = (char) (c ^ 80);
                    break;
                case 3:
                    c = (char) (c ^ 16);
                    break;
                default:
                    c = (char) (c ^ 54);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
