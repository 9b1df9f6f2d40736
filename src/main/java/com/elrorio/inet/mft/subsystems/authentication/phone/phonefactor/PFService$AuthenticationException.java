/*
 * Checked exception whose message reports a failed PFAuthResult: its call status code and text and
 * its error message, joined with two entries from a static string table. The package-visible
 * constructor delegates to the private one that builds the message.
 */
package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import net.phonefactor.pfsdk.PFAuthResult;

class PFService$AuthenticationException extends Exception {


    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    private PFService$AuthenticationException(final PFAuthResult result) {
        // Concatenation order is table entry 0, status code, status text, table entry 1, error
        // message.
        super(encodedStrings[0] + result.getCallStatus() + "" + result.getCallStatusString() + encodedStrings[1] + result.getMessageError());
    }

    PFService$AuthenticationException(PFAuthResult pfAuthResult, PFService$AccessTag tag) {
        this(pfAuthResult);
    }

    // XOR decoding of the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two chars have their first char XORed with 0x2d; longer input
        // passes through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions: for example, index 7 gives 7 % 5 = 2, so key
            // 59.
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns one shared instance per distinct decoded text.
        return new String(chars).intern();
    }

}
