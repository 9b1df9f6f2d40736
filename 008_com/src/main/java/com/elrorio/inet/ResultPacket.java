package com.elrorio.inet;

public class ResultPacket extends AbstractHandlerEvent<ResultListener> {
    private static final String label = decodeString(decodeChars(""));

    public ResultPacket(int id, int sequence) {
        super(id, sequence);
    }

    public ResultPacket() {
        this(0, 0);
    }

    @Override
    public void accept(ResultListener handler) {
        handler.onResult(this);
    }

    @Override
    public String toString() {
        return label + super.toString();
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 68 : (i % 5 == 1 ? 28 : (i % 5 == 2 ? 11 : (i % 5 == 3 ? 57 : 20)))));
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (chars[0] ^ 20);

        return chars;
    }
}
