package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.Serializer;

public class MessageType {
    public final int id;
    public final Class payloadClass;
    public final Serializer<ChannelEndpoint> serializer;
    public static boolean verbose = false;
    private static final String[] strings;

    static {
        String[] encodedValues = new String[3];
        encodedValues[0] = decodeString(toXorBuffer(""));
        encodedValues[1] = decodeString(toXorBuffer(""));
        encodedValues[2] = decodeString(toXorBuffer(""));
        strings = encodedValues;
    }

    public MessageType(int idx, Class messageClass, Serializer<ChannelEndpoint> messageSerializer) {
        this.id = idx;
        Preconditions.checkNotNull(messageClass);
        this.payloadClass = messageClass;
        Preconditions.checkNotNull(messageSerializer);
        this.serializer = messageSerializer;
    }

    @Override
    public String toString() {
        return strings[1] + this.id + strings[0] + this.payloadClass + strings[2] + this.serializer + '}';
    }

    private static char[] toXorBuffer(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 54);
        }
        return charArray;
    }

    private static String decodeString(char[] cArr) {
        int len = cArr.length;
        char[] buf = cArr;
        int i = 0;
        while (len > i) {
            char c = buf[i];
            int xorByte;
            switch (i % 5) {
                case 0:
                    xorByte = 88;
                    break;
                case 1:
                    xorByte = 91;
                    break;
                case 2:
                    xorByte = 90;
                    break;
                case 3:
                    xorByte = 116;
                    break;
                default:
                    xorByte = 54;
                    break;
            }
            buf[i] = (char) (c ^ xorByte);
            i++;
            len = len;
        }
        return new String(buf).intern();
    }
}
