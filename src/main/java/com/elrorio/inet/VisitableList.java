package com.elrorio.inet;

public class VisitableList extends AddressedMessage<ChannelVisitor> {

    private static final String prefix = decodeString(decodeChars(""));

    public VisitableList(int id) {
        super(id);
    }

    @Override
    public void accept(ChannelVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return prefix + super.toString();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int index = chars.length;
        int key;
        char ch;
        for (int i = 0; (index = index) > i; i++) {
            ch = chars[i];
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}
