package com.elrorio.inet;

import com.elrorio.Visitor;

import java.io.InputStream;
import java.util.Arrays;

public class StreamPayload extends AbstractMessage<StreamVisitor> {
    private static final String[] strings = new String[] {
            /* 0 */decodeString(stringToChars("")),
            /* 1 */decodeString(stringToChars("")),
            /* 2 */decodeString(stringToChars("")),
            /* 3 */decodeString(stringToChars("")),
    };

    public StreamPayload(String id, String type, RadixValue[] elements, InputStream stream) {
        super(type, id, elements, stream);
    }

    @Override
    public void accept(StreamVisitor visitor, Visitor<MessageContext> context) {
        visitor.visit(this, context);
    }

    @Override
    public String toString() {
        return strings[0] + id + '\'' + strings[1] + type + '\'' + strings[3] + Arrays.toString(elements) + strings[2] + stream + '}';
    }

    private static char[] stringToChars(String value) {
        char[] cipherText = value.toCharArray();

        if (cipherText.length < 2)
            cipherText[0] ^= 0x31;

        return cipherText;
    }

    private static String decodeString(char[] cipherText) {
        int length = cipherText.length;
        char[] excrypt = cipherText;

        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    excrypt[i] ^= 0x56;
                    break;

                case 1:
                    excrypt[i] ^= 0x42;
                    break;

                case 2:
                    excrypt[i] ^= 0x3C;
                    break;

                case 3:
                    excrypt[i] ^= 0x76;
                    break;

                default:
                    excrypt[i] ^= 0x31;
            }
        }

        return (new String(excrypt)).intern();
    }
}
