package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class StringMessage extends BaseCommand {

    private final byte[] payload;

    public StringMessage(Connection2 connection, long commandId, byte[] payload) {
        super(connection, commandId);
        Assert.notNull(payload);

        this.payload = payload;
    }

    public StringMessage(Connection2 connection, String text) {
        this(connection, nextId(connection), StringTools.encode(text, labels[0]));
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getText() {
        return StringTools.decode(payload, labels[0]);
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        return labels[2] + id + labels[3] + getText();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StringMessageHandler) handler).onEvent(this);
    }

    private static final String[] labels = new String[]{decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars(""))};

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'H';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = 'C';
                    break;
                case 1:
                    xorValue = 'Z';
                    break;
                case 2:
                    xorValue = '\025';
                    break;
                case 3:
                    xorValue = '<';
                    break;
                default:
                    xorValue = 'H';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
