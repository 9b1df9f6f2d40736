package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class AuthenticationRequest extends AbstractTripleCommand {
    public static final String ALGORITHM_NAME;
    public static final byte[] ALGORITHM_BYTES;
    private final byte[] signature;
    private final byte[] certificate;

    public AuthenticationRequest(Session session, byte[] first, byte[] second, byte[] signature, byte[] certificate) {
        super(session, first, second, ALGORITHM_BYTES);
        Assert.notNull(signature);
        this.signature = signature;
        this.certificate = certificate;
    }

    public AuthenticationRequest(Session session, String first, String second, String signature, String certificate) {
        this(session, StringTools.encode(first, strings[2]), StringTools.encode(second, strings[2]), StringTools.encode(signature, strings[2]), certificate != null?StringTools.encode(certificate, strings[2]):null);
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public String getSignatureString() {
        return StringTools.decode(this.signature, strings[2]);
    }

    public byte[] getCertificate() {
        return this.certificate;
    }

    public String getCertificateString() {
        return this.certificate != null?StringTools.decode(this.certificate, strings[2]):null;
    }

    @Override
    public String getParametersString() {
        String result = super.getParametersString() + strings[1];
        if(this.certificate != null) {
            result = result + strings[0];
        }

        return result;
    }

    // XOR-decodes the characters with a five-value key.
    private static String unscramble(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
            switch(i % 5) {
            case 0:
                key = 107;
                break;
            case 1:
                key = 106;
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 37;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 37);
        }

        return chars;
    }

    private static final String[] strings;
    static {
        String[] values = new String[3];
        ALGORITHM_NAME = unscramble(scramble(""));
        values[0] = unscramble(scramble(""));
        values[1] = unscramble(scramble(""));
        values[2] = unscramble(scramble(""));
        strings = values;
        ALGORITHM_BYTES = StringTools.encode(ALGORITHM_NAME, strings[2]);
    }
}
