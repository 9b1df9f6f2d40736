/*
 * Reports SSH transport failures as an IOException, so callers that already handle I/O errors also
 * catch these. The constructor that wraps an exception builds its message from two stored string
 * parts around the wrapped exception's class name and message, then records that exception as the
 * cause.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {
    public TransportException() {
    }

    public TransportException(String string) {
		super(string);
	}

    public TransportException(Exception exception) {
		this(decodedStrings[1] + exception.getClass().getName() + decodedStrings[0] + exception.getMessage());
		// initCause is allowed here because the String constructor sets no cause; if a cause were
		// already set it would throw IllegalStateException.
		initCause(exception);
	}

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            chars[i] ^= ((i % 5) == 0) ? 37 : (((i % 5) == 1) ? 61 : (((i % 5) == 2) ? 12 : (((i % 5) == 3) ? 73 :95)));
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 95;
        }
        return result;
    }

     private static final String[] decodedStrings = new String[]{xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};
}
