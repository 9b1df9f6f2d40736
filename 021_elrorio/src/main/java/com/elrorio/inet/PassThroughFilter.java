package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public final class PassThroughFilter extends AbstractCipher {
    public static final String NAME = xorDecode(toCharKey(""));

    public PassThroughFilter() {
        super(NAME);
    }

    @Override
    public byte[] transform(byte input[]) {
        return input;
    }

    @Override
    public byte[] transform(byte input[], int offset, int length) {
        int counter = AbstractCipher.counter;
        byte[] output = new byte[length];
        System.arraycopy(input, offset, output, 0, output.length);
        if (AbstractEvent.state != 0) {
            counter++;
            AbstractCipher.debug = counter;
        }
        return output;
    }

    private static char[] toCharKey(String string) {
        char[] keyChars = string.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= '\031';
        return keyChars;
    }

    // Reverses the position-dependent XOR applied to string constants.
    private static String xorDecode(char[] keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 25;
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ key);
        }
        return new String(keyChars).intern();
    }
}
