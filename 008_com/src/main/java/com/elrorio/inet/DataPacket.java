package com.elrorio.inet;

public class DataPacket extends AbstractHandlerEvent<MessageListener2> {
    private static final String label = decodeString(decodeChars(""));

    public DataPacket(int number, int total) {
        super(number, total);
    }

    public DataPacket() {
        this(0, 0);
    }

    @Override
    public void accept(MessageListener2 listener) {
        listener.onMessage(this);
    }

    @Override
    public String toString() {
        return label + super.toString();
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 81 : (i % 5 == 1 ? 91 : (i % 5 == 2 ? 93 : (i % 5 == 3 ? 45 : 65)))));
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (chars[0] ^ 65);

        return chars;
    }
}
