package com.elrorio.inet.codec2;

import com.elrorio.inet.message.Message2;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecEntry {

    public final int id;
    public final Class type;
    public final DataCodec<Message2> codec;
    private static String[] decodedStrings;

    public CodecEntry(int id, Class type, DataCodec<Message2> codec) {
        this.id = id;
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[0]).append(id).append(STRINGS[1]).append(type).append(STRINGS[2]).append(codec).append('}').toString();
    }

    public static void setDecodedStrings(String[] decodedStrings) {
        CodecEntry.decodedStrings = decodedStrings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    private static final String[] STRINGS;

    // Decodes the string table used by toString.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setDecodedStrings(null);
        char chunkLength = '\f';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 61;
            int checkLength;
            if (charCount <= 1) {
                checkLength = 0;
            } else {
                checkLength = 1;
            }
            while (true) {
                if (checkLength == 0) {
                    int position = index;
                    while (true) {
                        char original = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 72;
                                break;
                            case 1:
                                mask = 9;
                                break;
                            case 2:
                                mask = 9;
                                break;
                            case 3:
                                mask = 125;
                                break;
                            case 4:
                                mask = 7;
                                break;
                            case 5:
                                mask = 109;
                                break;
                            default:
                                mask = 38;
                                break;
                        }
                        chars[position] = (char) (original ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        position = key;
                    }
                    checkLength = 1;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                checkLength = 0;
            }
        }
    }
}
