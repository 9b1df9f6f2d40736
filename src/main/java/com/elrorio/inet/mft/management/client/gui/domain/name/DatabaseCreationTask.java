package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.inet.mft.management.SetDomainDescription;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DatabaseCreationTask extends ServiceTask {

    private static final String titleKey = decodeString(toCodeChars(""));

    public DatabaseCreationTask(EventContext context, String name, String description) {
        super(context, new StringResource(context, titleKey).toString(), new SetDomainDescription(context, name, description));
    }

    public void executeAndAssert() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toCodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 99;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, iMax = chars.length; i < iMax; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 65;  // 'A'
                case 1 -> 102; // 'f'
                case 2 -> 12;
                case 3 -> 87;  // 'W'
                default -> 99; // 'c'
            };
        }
        return new String(chars).intern();
    }

}
