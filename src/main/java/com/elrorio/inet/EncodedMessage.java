package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EncodedMessage extends BaseCommand {
    private final byte[] data;

    public EncodedMessage(Connection2 connection, long id, byte[] data) {
        super(connection, id);
        Assert.notNull(data);
        this.data = data;
    }

    public EncodedMessage(Connection2 connection, String text) {
        this(connection, nextId(connection), StringTools.encode(text, strings[0]));
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return StringTools.decode(data, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[3] + id + strings[2] + getText();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EncodedMessageHandler) eventHandler).handle(this);
    }

    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
