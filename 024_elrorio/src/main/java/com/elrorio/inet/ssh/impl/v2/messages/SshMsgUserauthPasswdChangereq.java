package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPasswdChangereq {

    private final ConnectionContext session;

    private long id;

    private final byte[] prompt;

    private final byte[] tag;

    private static final String[] decodedStrings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    public SshMsgUserauthPasswdChangereq(ConnectionContext session, byte[] prompt, byte[] tag) {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(prompt);
        this.prompt = prompt;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthPasswdChangereq(ConnectionContext session, String prompt, String tag) {
        this(session, StringTools.encode(prompt, decodedStrings[0]), StringTools.encode(tag, decodedStrings[0]));
    }

    public ConnectionContext getSession() {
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
        return StringTools.decode(prompt, decodedStrings[0]);
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, decodedStrings[0]);
    }

    public SshMsgUserauthRequestResponse asResponse() {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            SshString.writeValue(prompt, response);
            SshString.writeValue(tag, response);
            SshMsgUserauthRequestResponse msg = new SshMsgUserauthRequestResponse(session, response.toByteArray());
            msg.setId(id);
            return msg;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return decodedStrings[2] +
                getPromptString() +
                decodedStrings[1] +
                getTagString();
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x45;
        }
        return c;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(char[] encoded) {
        int len = encoded.length;
        char[] c = encoded;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 69;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }
}
