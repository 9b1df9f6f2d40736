package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import static com.elrorio.util.Checks.requireNonNull;

public class CodecEntry {

    public final int id;
    public final Class messageClass;
    public final DataCodec<Message> codec;

    public CodecEntry(int id, Class messageClass, DataCodec<Message> codec) {

        this.id = id;

        requireNonNull(messageClass);
        this.messageClass = messageClass;

        requireNonNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[2]).append(id)
            .append(labels[0]).append(messageClass)
            .append(labels[1]).append(codec)
            .append('}')
            .toString();
    }

    private static String[] strings;

    public static void setStrings(String[] strings) {
        CodecEntry.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static final String[] labels;

    // decodes the string table
    static {
        String[] stringArray = new String[3];
        int index = 0;
        String str = "";
        int length = "".length();
        int chunkLength = 15;
        int stringIndex = -1;
        setStrings(new String[3]);
        while (true) {
            char[] chars = str.substring(++stringIndex, stringIndex + chunkLength).toCharArray();
            int position = 0;
            do {
                int keyByte;
                switch (position % 7) {
                case 0:
                    keyByte = 110;
                    break;
                case 1:
                    keyByte = 84;
                    break;
                case 2:
                    keyByte = 109;
                    break;
                case 3:
                    keyByte = 87;
                    break;
                case 4:
                    keyByte = 80;
                    break;
                case 5:
                    keyByte = 79;
                    break;
                default:
                    keyByte = 71;
                    break;
                }
                chars[position] = (char) (chars[position] ^ (38 ^ keyByte));
                position++;
            } while (position < chars.length);

            stringArray[index++] = new String(chars).intern();
            if ((stringIndex += chunkLength) >= length) {
                break;
            }
            chunkLength = str.charAt(stringIndex);
        }
        labels = stringArray;
    }
}
