package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class NameCommand extends MessageHandler2<LdMessageHandler> {

    public final String name;

    public NameCommand(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    @Override
    public void dispatch(LdMessageHandler handler, AsyncMessageConnection<Message2> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return labels + name + '\'' + '}';
    }

    // === Obfuscated strings ===
    private static final String labels;

    private static char[] toChars(String input) {
        char[] data = input.toCharArray();
        if (data.length < 2) {
            data[0] ^= (char) 0x53;
        }
        return data;
    }

    private static String unmask(char[] data) {
        char[] result = data;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x34; break;
                case 1: key = 0x35; break;
                case 2: key = 0x5a; break;
                case 3: key = 0x5; break;
                default: key = 0x53; break;
            }
            result[i] = (char)(result[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        labels = unmask(toChars(""));
    }
}
