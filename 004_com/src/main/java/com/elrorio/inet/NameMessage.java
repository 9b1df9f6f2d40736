package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;

public class NameMessage extends HandledMessage<Dispatcher> {

    public final String address;

    private static final String PREFIX = decodeString(decodeChars(""));

    public NameMessage(String address) {
        Preconditions2.requireNonNull((Object) address);
        this.address = address;
    }

    @Override
    public void handle(Dispatcher dispatcher, Writer2<Message2> writer) {
        dispatcher.dispatch(this,writer);
    }

    public String toString() {
        return PREFIX + address +
               '\'' +
               '}';
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'J');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = 'q'; break;
                case 1:  key = 'I'; break;
                case 2:  key = '\f'; break;
                case 3:  key = '\u0018'; break;
                default: key = 'J';
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
