package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedUpperEvent extends Command {

    public static final String PLACEHOLDER_B = "";

    public static final String PLACEHOLDER_C = "";

    public static final String PLACEHOLDER_D = "";

    public static final String PLACEHOLDER_E = "";

    private final String upperName;
    private final String label;

    public NamedUpperEvent(
            final Session session,
            final String name,
            final String label) {
        super(session);
        Assert.isValidString(name);
        this.upperName = name.toUpperCase();
        Assert.notNull(label);
        this.label = label;
    }

    public String getUpperName() {
        return upperName;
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
        return strings[1]
                + upperName
                + strings[2]
                + this.label;
    }
    @Override
    protected void accept(final EventHandler eventHandler) {
        ((NamedUpperEventHandler) eventHandler).handleNamedUpper(this);
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 30;
            }
            str[idx] = (char)(str[idx] ^ mask);
        }
        return new String(str).intern();
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

}
