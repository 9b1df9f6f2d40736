package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.events.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TargetedCommand extends Message
{
    private static final String[] strings;

    private final String target;

    public TargetedCommand(Session connection, String target) {
        super(connection);

        Assert.isValidString(target);

        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + target;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TargetedCommandHandler)handler).onTargetedCommand(this);
    }

    static {
        strings = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
        };
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x73;
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0: key = 0x30; break; //0x30
            case 1:  key = 0x7d; break; //0x7d
            case 2:  key = 0x42; break; //0x42
            case 3:  key = 0x77; break; //0x77
            default:  key = 0x73; break; //0x73
            }

            chars[i] = (char)(c ^ key);
        }

        return new String(chars).intern();
    }
}
