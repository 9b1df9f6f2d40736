package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class MessageEntry {

    public final int code;
    public final Class messageClass;
    public final DataCodec<MessageCodecBase> codec;

    private static boolean enabled;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[3];
        int index = 0;
        setEnabled(true);
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 95;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (88 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public MessageEntry(int code, Class messageClass, DataCodec<MessageCodecBase> codec) {
        this.code = code;
        Parameters.assertNotNull(messageClass);
        this.messageClass = messageClass;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[2]).append(code);
        builder.append(strings[1]).append(messageClass);
        builder.append(strings[0]).append(codec);
        builder.append('}');
        return builder.toString();
    }

    public static void setEnabled(final boolean value) {
        enabled = value;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
