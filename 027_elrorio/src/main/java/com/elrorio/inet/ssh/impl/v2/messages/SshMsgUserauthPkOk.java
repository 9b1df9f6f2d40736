package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPkOk {

    private final FtpSession session;
    private long id;
    private final byte[] keyAlgorithm;
    private final byte[] key;

    public SshMsgUserauthPkOk(FtpSession session, byte[] keyAlgorithm, byte[] key) {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(key);
        this.key = key;
    }

    public SshMsgUserauthPkOk(FtpSession session, String keyAlgorithm, byte[] key) {
        this(session, StringTools.encode(keyAlgorithm, strings[0]), key);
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

    public byte[] getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, strings[0]);
    }

    public byte[] getKey() {
        return key;
    }

    public SshMsgUserauthRequestResponse asResponse() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            SshString.writeValue(keyAlgorithm, buffer);
            SshString.writeValue(key, buffer);
            SshMsgUserauthRequestResponse response = new SshMsgUserauthRequestResponse(session, buffer.toByteArray());
            response.setId(id);
            return response;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String toString() {
        return strings[1] + id + strings[3] + getKeyAlgorithmString() + strings[2] + HexFormat.formatData(key);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x7a;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 94);
                    break;
                case 1:
                    c = (char) (c ^ 65);
                    break;
                case 2:
                    c = (char) (c ^ 47);
                    break;
                case 3:
                    c = (char) (c ^ 57);
                    break;
                default:
                    c = (char) (c ^ 122);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
