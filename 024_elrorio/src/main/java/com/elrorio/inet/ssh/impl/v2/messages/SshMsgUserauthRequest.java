package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public abstract class SshMsgUserauthRequest extends SshMsg {

    private final byte[] username;

    private final byte[] service;

    private final byte[] method;

    private static final String[] decodedStrings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    protected SshMsgUserauthRequest(ConnectionContext session, byte[] username, byte[] service, byte[] method) {
        super(session);
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(method);
        this.method = method;
    }

    public byte[] getUsername() {
        return username;
    }

    public String getUsernameString() {
        return StringTools.decode(username, decodedStrings[0]);
    }

    public byte[] getService() {
        return service;
    }

    public String getServiceString() {
        return StringTools.decode(service, decodedStrings[0]);
    }

    public byte[] getMethod() {
        return method;
    }

    public String getMethodString() {
        return StringTools.decode(method, decodedStrings[0]);
    }

    @Override
    public String getName() {
        return decodedStrings[5];
    }

    @Override
    public String getParametersString() {
        return decodedStrings[3] +
                id +
                decodedStrings[1] +
                getUsernameString() +
                decodedStrings[4] +
                getServiceString() +
                decodedStrings[2] +
                getMethodString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler
            extends EventHandler {
        void handle(SshMsgUserauthRequest message);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x5E;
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
                    key = 105;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 94;
                    break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }
}
