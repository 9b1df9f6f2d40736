package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An event carrying a label and a value.
 */
public final class NamedValueEvent2 extends Command {

    private final String value;
    private final String label;

    public NamedValueEvent2(
            final Session session,
            final String label,
            final String value) {
        super(session);
        Assert.notNull(value);
        this.value = value;
        Assert.notNull(label);
        this.label = label;
    }
    public NamedValueEvent2(
            final Session session,
            final String label) {
        this(session, label, "");
    }
    public String getValue() {
        return value;
    }
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return strings[0];
    }
    @Override
    public String getParametersString() {
        return strings[2]
                + value
                + strings[1]
                + label;
    }
    @Override
    protected void accept(final EventHandler handler) {
        ((ListingEventHandler2) handler).handleListing(this);
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 84;
            }
            str[idx] = (char)(str[idx] ^ mask);
        }
        return new String(str).intern();
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

}
