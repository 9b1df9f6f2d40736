package com.elrorio.inet.util;

import java.util.Locale;

/**
 * Creates and initializes Codec instances.
 *
 */
public class CodecFactory {
    private CodecFactory() {
    }


    /**
     * Creates and returns the Codec of the specified type.
     *
     * @param type  name of the codec type.
     * @return  the corresponding Codec instance, or null if the codec type is not supported. Parsing of codec type parameter is case insensitive.
     */
    public static Codec getCodec(String type) {
        if (type == null) {
            return null;
        }
        type = type.toLowerCase(Locale.ENGLISH);

        Codec result = null;

        if (type.equals(strings[1])) {
            result = new Base64();
        }
        else if (type.equals(strings[2])) {
            result = new QuotedPrintable();
        }
        else if (type.equals(strings[0])) {
            result = new Uuencode();
        }
        else if (type.equals("")) {
            result = new Base64();
        }
        else if (type.equals("")) {
            result = new QuotedPrintable();
        }

        return result;
    }

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] table = new String[3];
        int index = 0;

        String data = "";
        int fieldLength = "".length();
        int partLength = 8;
        int position = -1;

        while (true) {
            ++position;
            char[] characters = data.substring(position, position + partLength).toCharArray();

            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                characters[i] = (char) (characters[i] ^ (43 ^ mask));
                i++;
            } while (i < characters.length);

            table[index++] = new String(characters).intern();

            position += partLength;
            if (position < fieldLength) {
                partLength = data.charAt(position);
            } else {
                break;
            }
        }
        strings = table;
    }
}
