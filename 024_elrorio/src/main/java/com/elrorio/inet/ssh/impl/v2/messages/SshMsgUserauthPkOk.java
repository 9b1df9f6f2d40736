package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPkOk {

    private final ConnectionContext session;

    private long id;

    private final byte[] keyAlgorithm;

    private final byte[] key;

    private static final String[] decodedStrings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    public SshMsgUserauthPkOk(ConnectionContext session, byte[] keyAlgorithm, byte[] key) {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(key);
        this.key = key;
    }

    public SshMsgUserauthPkOk(ConnectionContext session, String keyAlgorithm, byte[] key) {
        this(session, StringTools.encode(keyAlgorithm, decodedStrings[0]), key);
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

    public byte[] getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, decodedStrings[0]);
    }

    public byte[] getKey() {
        return key;
    }

    public SshMsgUserauthRequestResponse asResponse() {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            SshString.writeValue(keyAlgorithm, response);
            SshString.writeValue(key, response);
            SshMsgUserauthRequestResponse msg = new SshMsgUserauthRequestResponse(session, response.toByteArray());
            msg.setId(id);
            return msg;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return decodedStrings[3] +
                id + decodedStrings[1] +
                getKeyAlgorithmString() +
                decodedStrings[2] +
                HexFormat.formatData(key);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x14;
        }
        return c;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(char[] encoded) {
        int len = encoded.length;
        char[] c = encoded;
        for (int i = 0; i < len; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 115;
                    break;
                case 1:
                    xorKey = 114;
                    break;
                case 2:
                    xorKey = 81;
                    break;
                case 3:
                    xorKey = 77;
                    break;
                default:
                    xorKey = 20;
                    break;
            }
            c[i] ^= xorKey;
        }
        return new String(c).intern();
    }
}
