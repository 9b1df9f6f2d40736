package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.SetDomainDescriptionTask;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DomainNameWorker extends ManagementTask {

    private static final String title = decode(toChars(""));


    public DomainNameWorker(EventContext context, String domainName, String domainDescription) {
        super(context, new StringResource(context, title).toString(), new SetDomainDescriptionTask(context, domainName, domainDescription));
    }

    public void runTask() throws Throwable {
        start();
        assertSuccess();
    }

    
// ------- decoding of the obfuscated string constants -------
        private static char[] toChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 86);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int mask = 86;

            switch(i % 5) {
                case 0: mask = 14; break;
                case 1: mask = 77; break;
                case 2: mask = 8; break;
                case 3: mask = 99; break;
            }

            chars[i] = (char)(chars[i] ^ mask);
        }

        return new String(chars).intern();
    }


}
