package com.elrorio.inet.codec3;

import com.elrorio.inet.i.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int code;
    public final Class messageType;
    public final DataCodec<Message> codec;
    private static int flag = 0;

    public CodecEntry(int code, Class messageType, DataCodec<Message> codec) {
        this.code = code;
        Preconditions.requireNonNull(messageType);
        this.messageType = messageType;
        Preconditions.requireNonNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(STRINGS[2]).append(code)
                .append(STRINGS[0]).append(messageType)
                .append(STRINGS[1]).append(codec)
                .append('}').toString();
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    public static int flagCode() {
        return getFlag() == 0 ? '+' : 0x00;
    }

    // Decodes the packed string table used by toString.
    static {
        String packed = "";
        String[] decoded = new String[3];
        int packedLength = packed.length();
        int count = 0;
        char chunkLength = '\u000f';
        setFlag(0);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 105;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (4 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                STRINGS = decoded;
                break;
            }
        }
    }

    private static final String[] STRINGS;

}
