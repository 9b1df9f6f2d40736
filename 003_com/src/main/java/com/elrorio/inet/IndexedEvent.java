package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class IndexedEvent extends Event2 {

    private final long index;

    public IndexedEvent(Connection2 connection, long index) {
        super(connection);

        Assert.greaterOrEqual(index, 0L, labels[1]);

        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        return labels[2] + index;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((IndexedEventHandler) handler).onEvent(this);
    }

    private static final String[] labels = new String[]{decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars(""))};

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'u';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = '&';
                    break;
                case 1:
                    xorValue = '\031';
                    break;
                case 2:
                    xorValue = 'G';
                    break;
                case 3:
                    xorValue = '}';
                    break;
                default:
                    xorValue = 'u';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
