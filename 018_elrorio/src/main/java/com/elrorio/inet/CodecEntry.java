package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;

/**
 * Entry which represents code, payload type and corresponding codec implementation.
 */
public class CodecEntry {

    public final int code;
    public final Class payloadType;
    public final ReadableCodec<CapabilityFlags> codec;

    public CodecEntry(int code, Class payloadType, ReadableCodec<CapabilityFlags> codec) {
        this.code = code;
        Preconditions.requireNonNull(payloadType);
        this.payloadType = payloadType;
        Preconditions.requireNonNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return strings[2] +
            code +
            strings[0] + payloadType +
            strings[1] + codec +
            '}';
    }
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String s = "";
        int length = s.length();
        int pos = -1;
        char chunk = 15;
        do {
            pos++;
            String part = s.substring(pos, pos + chunk);
            decoded[index++] = decodeString(108, toKeyChars(part));
            pos += chunk;
            if (pos >= length) {
                break;
            }
            chunk = s.charAt(pos);
        } while (true);
        strings = decoded;
    }

    private static char[] toKeyChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 2);
        }
        return data;
    }


    private static String decodeString(int key, char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            data[i] ^= key ^ switch (i % 7) {
                case 0:
                    yield 80;
                case 1:
                    yield 18;
                case 2:
                    yield 112;
                case 3:
                    yield 94;
                case 4:
                    yield 34;
                case 5:
                    yield 82;
                default:
                    yield 2;
            };
        }
        return new String(data).intern();
    }

}
