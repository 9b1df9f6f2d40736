package com.elrorio.inet.util;

public class CodecFactory {
    private CodecFactory() {
    }

    public static Codec getCodec(String name) {
        if (name == null) {
            return null;
        }

        Codec codec = null;

        name = name.toLowerCase();

        if (name.equals(codecNames[1])) {
            codec = new Base64();
        } else if (name.equals(codecNames[2])) {
            codec = new QuotedPrintable();
        } else if (name.equals(codecNames[0])) {
            codec = new Uuencode();
        } else if (name.equals("")) {
            codec = new Base64();
        } else if (name.equals("")) {
            codec = new QuotedPrintable();
        }

        return codec;
    }


    private static final String[] codecNames;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\b';
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (67 ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        codecNames = decoded;
    }

}
