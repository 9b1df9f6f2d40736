package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class TextMessage implements TypedMessage<TextMessageVisitor> {

    public TextMessage(String text) {
        Assert.notNull(text);

        this.text = text;
    }

    public void accept(TextMessageVisitor visitor, AsyncMessageConnection<Message2> connection) {
        visitor.visit(this, connection);
    }

    public final String text;

    @Override
    public String toString() {
        return label + text + '\'' + '}';
    }

    //region Private Static Methods
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 59;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars1[i] ^= i % 5 == 0 ? 96 : (i % 5 == 1 ? 53 : (i % 5 == 2 ? 106 : (i % 5 == 3 ? 27 : 59)));
        }

        return new String(chars1).intern();
    }
    //endregion

    private static final String label = xorDecode(toXorChars(""));
}
