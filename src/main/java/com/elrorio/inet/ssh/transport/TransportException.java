/*
 * An IOException subtype for transport failures. It can be built empty, from a message, or around
 * another exception. The wrapping form builds its message from the cause's class name and message,
 * placed around two fixed strings, and attaches the original exception as the cause.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {
    /**
     * Index 1 is placed before the cause's class name, and index 0 goes between that name and the
     * cause's message.
     */
    private static final String[] strings;

    public TransportException() {
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception e) {
        // A null cause message is appended as the text null by string concatenation; a null e
        // throws NullPointerException here.
        this(strings[1] + e.getClass().getName() + strings[0] + e.getMessage());
        // The delegated String constructor leaves the cause unset, which is what allows initCause
        // here; a second initCause call would throw IllegalStateException.
        this.initCause(e);
    }

    // Decodes the XOR-masked string constants.
    static {
        String[] tmpStrings = new String[2];
        char[] chars = "".toCharArray();
        char[] buffer = chars;
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char c = buffer[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 83;
            }

            buffer[index] = (char) (c ^ key);
        }

        String decoded = (new String(buffer)).intern();
        tmpStrings[0] = decoded;

        chars = "".toCharArray();
        buffer = chars;
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char c = buffer[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 83;
            }

            buffer[index] = (char) (c ^ key);
        }

        decoded = (new String(buffer)).intern();
        tmpStrings[1] = decoded;

        strings = tmpStrings;
    }
}
