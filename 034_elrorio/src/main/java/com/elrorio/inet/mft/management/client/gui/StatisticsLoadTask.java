package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.StatisticsSource;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StatisticsLoadTask extends ContextLongTask {

    private static final String taskName;

    public StatisticsLoadTask(EventContext dispatcher, String selector) {
        super(dispatcher, new StringResource(dispatcher, taskName).toString(),
                new StatisticsSource(dispatcher, selector));
    }

    public Statistics getStatistics() {
        return ((StatisticsSource)worker).getStatistics();
    }

    public StatisticsLoadTask execute() throws Throwable {
        start();
        assertSuccess();
        return this;
    }
    static {
        taskName = unmask(toXorKey(""));
    }

    private static char[] toXorKey(String charSequence) {
        char[] chars = charSequence.toCharArray();

        // strings shorter than two characters get their first character XORed here
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }

        return chars;
    }

    private static String unmask(char[] xorEncoded) {
        int length = xorEncoded.length;
        char[] chars = xorEncoded;
        for (int i = 0; i < length; i++) {
            char aChar = chars[i];
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 70;
                    break;
                case 1:
                    xorKey = 8;
                    break;
                case 2:
                    xorKey = 64;
                    break;
                case 3:
                    xorKey = 5;
                    break;
                default:
                    xorKey = 98;
            }
            chars[i] = (char) (aChar ^ xorKey);
        }
        return new String(chars).intern();
    }
}
