package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class NameValuePair {

    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] table = stringTable;
        return builder.append(table[1]).append(this.name).append('\'').append(table[0]).append('}').toString();
    }
    private static final String[] stringTable;
    static {
        // Decodes the string table.
        String[] parts = new String[2];
        int partIndex = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        decode: while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] target = chars;
            int key = 71;
            int checkLength;
            if (charCount <= 1) {
                checkLength = 0;
            } else {
                checkLength = 1;
            }
            while (true) {
                if (checkLength == 0) {
                    int charKey = key;
                    char[] buffer = target;
                    int bufferIndex = index;
                    while (true) {
                        char original = buffer[bufferIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 96;
                                break;
                            case 1:
                                salt = 97;
                                break;
                            case 2:
                                salt = 96;
                                break;
                            case 3:
                                salt = 98;
                                break;
                            case 4:
                                salt = 123;
                                break;
                            case 5:
                                salt = 121;
                                break;
                            default:
                                salt = 98;
                                break;
                        }
                        buffer[bufferIndex] = (char) (original ^ (charKey ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        charKey = key;
                        buffer = target;
                        bufferIndex = key;
                    }
                    checkLength = 1;
                    continue;
                }
                if (limit <= index) {
                    String decoded = new String(target).intern();
                    parts[partIndex++] = decoded;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        break;
                    }
                    stringTable = parts;
                    break decode;
                }
                checkLength = 0;
            }
        }
    }
}
