package com.elrorio.inet;

public class ProtocolFactory2 {
    private static final String[] decodedStrings;

    private ProtocolFactory2() {
    }

    public static CharByteCodec forName(String name) {
        if (name == null) {
            return null;
        }
        String localName = name.toLowerCase();
        CharByteCodec result = null;
        if (localName.equals(decodedStrings[0])) {
            result = new Base64Decoder();
        } else if (localName.equals(decodedStrings[2])) {
            result = new QuotedPrintableCodec();
        } else if (localName.equals(decodedStrings[1])) {
            result = new Base64Codec();
        } else if (localName.equals("")) {
            result = new Base64Decoder();
        } else if (localName.equals("")) {
            result = new QuotedPrintableCodec();
        }
        return result;
    }

    static {
        decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }

    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 90;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for(int i=0, length=chars.length;i<length;i++) {
            int key;
            switch(i%5){
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 90;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
