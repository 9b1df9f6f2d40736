package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.StatisticsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StatisticsTask extends ResourceTask {

    public StatisticsTask(EventContext eventContext, String username) {
        super(eventContext, new StringResource(eventContext, resourceKey).toString(), new StatisticsRequest(eventContext, username));
    }

    public Statistics getStatistics() {
        return ((StatisticsRequest) adapter).getStatistics();
    }

    public StatisticsTask startAndVerify() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    private static final String resourceKey = decode(toCharArray(""));

    private static char[] toCharArray(final String charString) {
        char[] chars = charString.toCharArray();
        if (chars.length < 2) chars[0] ^= 71;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(final char[] charData) {
        for (int step = 0, len = charData.length; step < len; step++)
            charData[step] ^= step % 5 == 0 ? 52 : step % 5 == 1 ? 49 : step % 5 == 2 ? 84 : step % 5 == 3 ? 34 : 71;
        return new String(charData).intern();
    }
}
