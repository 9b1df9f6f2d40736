package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int id;
    public final Class type;
    public final DataCodec<Message> codec;
    private static int counter;
    private static final String[] labels;

    // Decodes the string constants
    static {
        String[] strings = new String[3];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        char stepSize = 14;
        int position = -1;

        setCounter(0);

        while (true) {
            position++;
            char[] chars = source.substring(position, position + stepSize).toCharArray();
            int j = 0;
            do {
                char encoded = chars[j];
                int key;
                switch (j % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 107;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[j] = (char) (encoded ^ (54 ^ key));
                j++;
            } while (j < chars.length);
            String decoded = new String(chars).intern();
            strings[index++] = decoded;
            position += stepSize;
            if (position >= sourceLength) {
                labels = strings;
                break;
            }
            stepSize = source.charAt(position);
        }
    }

    public CodecEntry(int id, Class type, DataCodec<Message> codec) {
        this.id = id;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[1]).append(id).append(labels[0]);
        builder.append(type).append(labels[2]).append(codec).append('}');
        return builder.toString();
    }

    public static void setCounter(int i) {
        counter = i;
    }

    public static int getCounter() {
        return counter;
    }

    public static int getOffset() {
        return getCounter() == 0 ? 24 : 0;
    }
}
