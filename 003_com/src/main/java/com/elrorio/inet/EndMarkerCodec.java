package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EndMarkerCodec extends AbstractMessageCodec {
    private static final byte typeCode = 69;
    private static final EndMarker marker;
    private static final String errorMessage;

    static {
        marker = new EndMarker();
        errorMessage = decodeString(decodeChars(""));
    }

    @Override
    public byte getId() {
        return 69;
    }

    @Override
    public Class getMessageClass() {
        return EndMarker.class;
    }

    @Override
    public Message read(InputStream input) throws IOException {
        int data = input.read();
        if (data == -1 || data != 10) {
            throw new IOException(errorMessage);
        } else {
            return marker;
        }
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        this.checkType(message);
        byte[] bytes = new byte[]{69, 10};
        output.write(bytes);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x66);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer;

        for (int length = (buffer = chars).length, i = 0; length > i; ++i) {
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 98;
                    break;
                }
                case 1: {
                    mask = 19;
                    break;
                }
                case 2: {
                    mask = 47;
                    break;
                }
                case 3: {
                    mask = 60;
                    break;
                }
                default: {
                    mask = 102;
                    break;
                }
            }
            int key = mask;
            buffer[i] = (char) (buffer[i] ^ key);
        }
        return new String(chars).intern();
    }
}
