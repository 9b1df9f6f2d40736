package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.mft.management.DomainStatisticsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainStatisticsTask extends ServiceTask {

    private static final String resourceKey = decodeString(toCodeChars(""));

    public DomainStatisticsTask(EventContext context, String domain) {
        super(context, new StringResource(context, resourceKey).toString(),
                new DomainStatisticsRequest(context, domain));
    }

    public DomainStatistics getStatistics() {
        return ((DomainStatisticsRequest) operation).getStatistics();
    }

    public DomainStatisticsTask execute() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    private static char[] toCodeChars(String string) {
        char[] chars = string.toCharArray();
        chars[0] ^= chars.length < 2 ? 0x3F : 0;
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decoded = new char[encodedChars.length];
        int i = 0;
        for (int size = encodedChars.length; i < size; i++) {
            decoded[i] = (char) (encodedChars[i] ^ (char) keyForIndex(i));
        }
        return new String(decoded).intern();
    }

    private static int keyForIndex(int i) {
        switch (i % 5) {
            case 0:
                return 0x76;
            case 1:
                return 0x50;
            case 2:
                return 0x67;
            case 3:
                return 0x71;
            default:
                return 63;
        }
    }
}
