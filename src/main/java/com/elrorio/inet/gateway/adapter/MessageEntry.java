package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.io.DataCodec;

import static com.elrorio.util.Preconditions.checkNotNull;

public class MessageEntry {

    public final int code;
    public final Class type;
    public final DataCodec<Message> codec;

    public MessageEntry(int code, Class type, DataCodec<Message> codec) {
        this.code = code;
        checkNotNull(type);
        this.type = type;
        checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(messages[2])
            .append(code)
            .append(messages[0])
            .append(type)
            .append(messages[1])
            .append(codec)
            .append('}')
            .toString();
    }

    private static boolean flag;
    private static final String[] messages;

    // Resets the flag and decodes the packed message strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        setFlag(false);
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (48 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    public static void setFlag(boolean flag) {
        MessageEntry.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isUnset() {
        return !getFlag();
    }
}
