package com.elrorio.inet;

public class CountMessage extends AbstractSocketConfig<Listener2> {

    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

    public CountMessage(int flags) {
        super(flags);
    }

    @Override
    public void handle(Listener2 connectionListener2) {
        connectionListener2.onEvent(this);
    }

    @Override
    public String toString() {
        return strings[1] + flags + strings[0] + localAddress + strings[2] + remoteAddress + '}';
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '2');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = 'O'; break;
                case 1:  key = 'w'; break;
                case 2:  key = '6'; break;
                case 3:  key = '9'; break;
                default: key = '2';
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
