package com.elrorio.inet.codec;

import com.elrorio.Preconditions;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.endpoint.Route;

public class CodecEntry {
    public final int typeId;
    public final Class messageType;
    public final ReadableCodec<Route> codec;

    private static int[] sharedArray = null;
    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String source = "";
        int length = "".length();
        char chunkLength = '\b';
        setSharedArray(null);
        int pos = -1;
        // each chunk is prefixed by its length
        while (true) {
            pos++;
            String label = xorDecrypt(126, toXorChars(source.substring(pos, pos + chunkLength)));
            decoded[count++] = label;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = source.charAt(pos);
        }
        labels = decoded;
    }

    public CodecEntry(int typeId, Class messageType, ReadableCodec<Route> codec) {
        this.typeId = typeId;
        Preconditions.requireNonNull(messageType);
        this.messageType = messageType;
        Preconditions.requireNonNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1]).append(typeId)
                .append(labels[2]).append(messageType)
                .append(labels[0]).append(codec)
                .append('}')
                .toString();
    }

    public static void setSharedArray(int[] sharedArray) {
        CodecEntry.sharedArray = sharedArray;
    }

    public static int[] getSharedArray() {
        return sharedArray;
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 5);
        }
        return chars;
    }

    private static String xorDecrypt(int kRand, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            chars[idx] = (char) (chars[idx] ^ (kRand) ^
                    (idx % 7 == 0 ? 108 : idx % 7 == 1 ? 32 :
                            idx % 7 == 2 ? 47 : idx % 7 == 3 ? 14 :
                            idx % 7 == 4 ? 33 : idx % 7 == 5 ? 91 : (5)));
        }
        return new String(chars).intern();
    }
}
