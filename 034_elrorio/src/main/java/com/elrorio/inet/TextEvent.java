package com.elrorio.inet;

import com.elrorio.inet.commands.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextEvent extends Command {
    public static final String LABEL;
    public static final String SECONDARY_LABEL;
    private final String value;

    public TextEvent(Session session, String value) {
        super(session);
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + this.value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TextEventHandler)handler).onEvent(this);
    }

    // XOR-decodes the characters with a five-value key.
    private static String unscramble(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
            switch(i % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 18;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 70;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 70);
        }

        return chars;
    }

    private static final String[] strings;
    static {
        String[] values = new String[2];
        LABEL = unscramble(scramble(""));
        SECONDARY_LABEL = unscramble(scramble(""));
        values[0] = unscramble(scramble(""));
        values[1] = unscramble(scramble(""));
        strings = values;
    }
}
