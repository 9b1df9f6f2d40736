package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SubsystemRequest extends Command {
    private final String subsystemName;

    private static final String[] strings = {
            decrypt(toKeyedChars("")),
            decrypt(toKeyedChars("")),
    };

    public SubsystemRequest(Session session, String subsystemName) {
        super(session);
        Assert.isValidString(subsystemName);

        this.subsystemName = subsystemName;
    }

    public String getSubsystemName() {
        return subsystemName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + subsystemName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SubsystemRequestHandler)handler).handle(this);
    }


    // XOR-decodes the obfuscated string constants
    private static char[] toKeyedChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            int mod = i % 5;
            int key = (mod == 0) ? 0x24 :
                    (mod == 1) ? 0x1b :
                            (mod == 2) ? 0x66 :
                                    (mod == 3) ? 0x3f :
                                            0x55;
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
