package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.RuleDatabaseWorker;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class RuleStorageTask extends WorkerProgressTask {
    private static final String titleKey = decode(toXorChars(""));

    public RuleStorageTask(EventContext context, String dbName, IPAccessRule[] rules) {
        super(context, new StringResource(context, titleKey).toString(), new RuleDatabaseWorker(context, dbName, rules));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    // Prepares an encoded string for decoding; single-char strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key.
    private static String decode(char[] xorChars) {
        char[] chars = xorChars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= new int[]{'y', ')', '\u0011', '\\', '\u0005', }[i % 5];
        }
        return new String(chars).intern();
    }
}
