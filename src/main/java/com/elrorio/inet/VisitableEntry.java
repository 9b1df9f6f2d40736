package com.elrorio.inet;

public class VisitableEntry extends AddressedMessage<SignalListener> {

    public VisitableEntry(int address) {
        super(address);
    }

    @Override
    public void accept(SignalListener listener) {
        listener.onEvent(this);
    }

    @Override
    public String toString() {
        return label + super.toString();
    }

    //region Decoder
    private static final String label = decodeString(decodeChars(""));
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 88;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 14;
                case 1 -> 111;
                case 2 -> 5;
                case 3 -> 116;
                default -> 88;
            };
        }
        return new String(chars).intern();
    }
    //endregion

}
