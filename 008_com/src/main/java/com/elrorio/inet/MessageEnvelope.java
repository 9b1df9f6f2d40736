package com.elrorio.inet;

public class MessageEnvelope extends AbstractHandlerEvent<PointListener> {

    private static final String label = decodeString(decodeChars(""));

    public MessageEnvelope(int connectionId, int segment) {
        super(connectionId, segment);
    }

    public MessageEnvelope() {
        this(0, 0);
    }

    @Override
    public void accept(PointListener handler) {
        handler.onPoint(this);
    }

    @Override
    public String toString() {
        return label + super.toString();
    }

    // Helpers that restore the obfuscated string constants
    private static char[] decodeChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) result[0] ^= 3;
        return result;
    }

    private static String decodeString(char[] cipher) {
        for (int i = 0, l = cipher.length; i < l; i++) {
            char c = cipher[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 3;
            }
            cipher[i] = (char) (c ^ key);
        }
        return new String(cipher).intern();
    }
}
