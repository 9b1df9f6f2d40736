package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthFailure extends SshMsg {

    private final byte[] authentications;

    private final boolean partialSuccess;

    private static final String[] decodedStrings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    public SshMsgUserauthFailure(ConnectionContext session, byte[] authentications, boolean partialSuccess) {
        super(session);
        Assert.notNull(authentications);
        this.authentications = authentications;
        this.partialSuccess = partialSuccess;
    }

    public SshMsgUserauthFailure(ConnectionContext session, String[] authentications, boolean partialSuccess) {
        this(session, SshNameList.toByteArray(authentications), partialSuccess);
    }

    public byte[] getAuthentications() {
        return authentications;
    }

    public String[] getAuthenticationsList() {
        return SshNameList.toStringArray(authentications);
    }

    public boolean isPartialSuccess() {
        return partialSuccess;
    }

    @Override
    public String getName() {
        return decodedStrings[0];
    }

    @Override
    public String getParametersString() {
        return decodedStrings[2] +
                id +
                decodedStrings[3] +
                SshNameList.toString(authentications) +
                decodedStrings[1] +
                partialSuccess;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler
            extends EventHandler {
        void handle(SshMsgUserauthFailure message);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x62;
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
                    key = 36;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 98;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }
}
