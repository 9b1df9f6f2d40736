package com.elrorio.inet;

public class IntValue extends TransferOption {

    public static final String LABEL;
    private static final String[] strings;

    static {
        String[] result = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 7;
        int position = -1;
        // every segment after the first is prefixed with its length; characters are XOR-masked
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (31 ^ mask));
                index++;
            } while (index < chars.length);
            result[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        strings = result;
        LABEL = strings[0];
    }

    public IntValue(int value) {
        super(strings[0x01], String.valueOf(value));
    }

    public int toInt() {
        return Integer.parseInt(value);
    }

};
