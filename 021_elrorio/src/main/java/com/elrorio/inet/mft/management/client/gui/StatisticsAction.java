package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public final class StatisticsAction extends ContextAction {


    private static final String nameKey = decodeString(decodeChars(""));
    private static final String descriptionKey = decodeString(decodeChars(""));



    private final String domain;
    public static int flag;
    
    public StatisticsAction(EventContext context, String domain) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(domain);
        this.domain = domain;
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        try {
			Statistics statistics = new StatisticsLoader(context,domain).load().getStatistics();
			new ResourceEvent(context, domain, statistics).fire();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

	private static char[] decodeChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x55;
		}
		return chars;
	}

	private static String decodeString(final char[] array) {
		for (int i = 0; i < array.length; i++) {
			final char c = array[i];
			int n3;
			switch (i % 5) {
				case 0: {
					n3 = 121;
					break;
				}
				case 1: {
					n3 = 51;
					break;
				}
				case 2: {
					n3 = 38;
					break;
				}
				case 3: {
					n3 = 57;
					break;
				}
				default: {
					n3 = 85;
					break;
				}
			}
			array[i] = (char)(c ^ n3);
		}
		return new String(array).intern();
	}
}
