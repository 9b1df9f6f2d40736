/*
 * Raises an IOException with one fixed message, which the static initializer builds once at class
 * load and every instance then shares.
 */
package com.elrorio.pgp.impl;

import java.io.IOException;

public class NoDecryptionKeyException extends IOException {

	private static final long serialVersionUID = -372129042180558418L;

	public NoDecryptionKeyException() {
        // The constructor takes no arguments, so every instance carries the same text with no
        // detail about the particular failure.
        super(message);
    }

    private static final String message;

    // Decodes the XOR-masked message text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask depends on index modulo 7, so the same seven masks repeat in order along
            // the text.
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 61;
                    break;
            }
            // XOR undoes itself: applying 87 combined with the same mask a second time restores
            // the original character.
            chars[index] = (char) (chars[index] ^ (87 ^ mask));
            index++;
        } while (index < chars.length);
        // intern returns the pooled copy of the built text, so every instance refers to that one
        // string.
        message = new String(chars).intern();
    }
}
