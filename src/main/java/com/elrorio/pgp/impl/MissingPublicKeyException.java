/*
 * Reports a failure tied to a numeric key ID as an IOException, formatting that ID into a message
 * template that the static initializer builds once when the class loads.
 */
package com.elrorio.pgp.impl;

import java.io.IOException;

public class MissingPublicKeyException extends IOException {

    private static final long serialVersionUID = -6362589344316344251L;

    public MissingPublicKeyException(long keyID) {
        // The template is already set here, because the static initializer finishes before any
        // constructor can run.
        super(String.format(message, keyID));
    }

    private static final String message;

	// Decodes the XOR-masked message format.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 24;
				break;
			case 5:
				mask = 4;
				break;
			default:
				mask = 116;
				break;
			}
			// Each character is XORed with 40 combined with a mask that repeats every seven
			// positions.
			chars[index] = (char) (chars[index] ^ (40 ^ mask));
			index++;
		} while (index < chars.length);
		message = new String(chars).intern();
	}
}
