package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPublickey extends SshMsgUserauthRequest {

    public static final String METHOD_STRING = fromXorChars(toXorChars(""));

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, strings[3]);

    private final byte[] keyAlgorithm;
    private final byte[] publicKey;
    private final byte[] signature;

    public SshMsgUserauthRequestPublickey(FtpSession session, byte[] username, byte[] service, byte[] keyAlgorithm,
            byte[] publicKey, byte[] signature) {
        super(session, username, service, METHOD);
        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        this.signature = signature;
    }

    public SshMsgUserauthRequestPublickey(FtpSession session, String username, String service, String keyAlgorithm,
            byte[] publicKey, byte[] signature) {
        this(session,
                StringTools.encode(username, strings[3]),
                StringTools.encode(service, strings[3]),
                StringTools.encode(keyAlgorithm, strings[3]), publicKey, signature);
    }

    public byte[] getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getKeyAlgorithmString() {
        return StringTools.decode(keyAlgorithm, strings[3]);
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getSignature() {
        return signature;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + strings[1] + getKeyAlgorithmString() + strings[2] +
                HexFormat.formatData(publicKey) + (signature != null ? strings[0] + HexFormat.formatData(signature) : "");
    }

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x38;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 99);
                    break;
                case 1:
                    c = (char) (c ^ 9);
                    break;
                case 2:
                    c = (char) (c ^ 40);
                    break;
                case 3:
                    c = (char) (c ^ 119);
                    break;
                default:
                    c = (char) (c ^ 56);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
