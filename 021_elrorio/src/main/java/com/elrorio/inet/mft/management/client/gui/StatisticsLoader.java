package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.StatisticsCollector;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class StatisticsLoader extends BackgroundTask {
    private static final String nameKey;

    static {
        nameKey = fromXorChars(toXorChars(""));
    }

    public StatisticsLoader(EventContext eventContext, String identifier) {
        super(eventContext, new StringResource(eventContext, nameKey).toString(), new StatisticsCollector(eventContext, identifier));
    }

    public Statistics getStatistics() {
        return ((StatisticsCollector) task).getStatistics();
    }

    public StatisticsLoader execute() throws Throwable {
        start();
        assertSuccess();
        return this;
    }

    private static char[] toXorChars(String s) {
        char[] toCharArray = s.toCharArray();
        if (toCharArray.length < 2) {
            int n = 0;
            toCharArray[n] ^= 'z';
        }
        char[] chars = toCharArray;
        return chars;
    }

    private static String fromXorChars(final char[] array) {
        final char[] buffer = array;
        int length = array.length;
		int n;
        for (int index = 0; (n = length) > index; ++index) {
			char[] target = buffer;
            int position = index;
            char c = target[position];
			char key;
            switch (index % 5) {
				case 0: {
                    key = 'C';
                    break;
				}
				case 1: {
                    key = '\u0001';
                    break;
				}
				case 2: {
                    key = 'v';
                    break;
				}
				case 3: {
                    key = 'h';
                    break;
				}
				default: {
                    key = 'z';
                    break;
				}
            }
			target[position] = (char)(c ^ key);
        }
        return new String(buffer).intern();
    }
}
