package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.SetAccessRulesTask;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DatabaseInitTask extends ResourceTask {
    private static final String resourceKey = decode(toCharArray(""));

    public DatabaseInitTask(EventContext context, String script, IPAccessRule[] rules) {
        super(context, new StringResource(context, resourceKey).toString(),
              new SetAccessRulesTask(context, script, rules));
    }

    public void execute2() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toCharArray(String raw) {
        char[] encoded = raw.toCharArray();
        if (encoded.length < 2) {
            encoded[0] = (char)(encoded[0] ^ 0x3b);
        }
        return encoded;
    }
    
    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(char[] encoded) {
        char[] decoded = encoded;
        int length = encoded.length;
        for (int i = 0; length > i; ++i) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 == 0 ? 73 : (i % 5 == 1 ? 126 : (i % 5 == 2 ? 122 : (i % 5 == 3 ? 120 : 59)))));
        }
        return new String(decoded).intern();
    }
}
