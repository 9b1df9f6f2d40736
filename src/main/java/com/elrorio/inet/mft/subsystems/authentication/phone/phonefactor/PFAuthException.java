package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import net.phonefactor.pfsdk.PFAuthResult;

class PFAuthException extends Exception {

    private static final String[] STRINGS = {decode(toChars("")),
        decode(toChars(""))};

    PFAuthException(PFAuthResult pfResult) {
        super(
            STRINGS[1] + pfResult.getCallStatus()
                + "" + pfResult.getCallStatusString()
                + STRINGS[0] + pfResult.getMessageError()
        );
    }

    // Helpers for decoding the encoded string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
