package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.events.Message;
import com.elrorio.util.event.EventHandler;

public final class ParameterlessCommand extends Message {

    private static final String commandName;

    public ParameterlessCommand(Session connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return commandName;
    }

    @Override
    public String getParametersString() {
        return ""; // Empty string
    }

    static {
        commandName = decodeString(prepareChars(""));
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x35;
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0: key = 0x4b; break; //0x4b
            case 1:  key = 0x1a; break; //0x1a
            case 2:  key = 0x29; break; //0x29
            case 3:  key = 0x2f; break; //0x2f
            default:  key = 0x35; break; //0x35
            }

            chars[i] = (char)(c ^ key);
        }

        return new String(chars).intern();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ParameterlessCommandHandler)handler).onParameterlessCommand(this);
    }
}
