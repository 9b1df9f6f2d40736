package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class ExtendedDataEvent extends AbstractPathRequest {

    private final byte[] data;

    public ExtendedDataEvent(Session session, long offset, byte[] path, boolean append, byte[] data) {

        super(session, offset, path, append);

        Assert.notNull(data);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getParametersString() {

        StringBuilder builder = new StringBuilder();
        builder.append(super.getParametersString());
        builder.append(decodedString);

        HexFormat format = new HexFormat();

        builder.append(format.format(data, 0, displayLength(data.length)));
        return builder.toString();
    }

    protected void accept(EventHandler listener) {
        ((ExtendedDataEventHandler) listener).handle(this);
    }

    private static final String decodedString = decrypt(toKeyedChars(""));


    private static char[] toKeyedChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: xor = 44;             break;
                case 1: xor = 114;              break;
                case 2: xor = 82;              break;
                case 3: xor = 123;              break;
                default: xor = 79;             break;
            }

            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }
}
