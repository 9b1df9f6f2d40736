package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatusUpdateEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public final class StatisticsAction extends ContextAction {

    private static final String titleKey;
    private static final String descriptionKey = xorDecode(toKeyChars(""));

    private final String domainName;

    public StatisticsAction(EventContext context, String domainName) {
        super(context, titleKey, descriptionKey);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            Statistics statistics = new StatisticsTask(context, domainName).startAndVerify().getStatistics();
            new DomainStatusUpdateEvent(context, domainName, statistics).fire();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public static boolean enabled;

    static {

        titleKey = xorDecode(toKeyChars(""));

    }

    private static char[] toKeyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 18;
        }
        return cs;
    }

    // Reverses the five-key rolling XOR applied to the stored strings.
    private static String xorDecode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 18;
                    break;
            }
            cs2[i1] = (char) (c ^ key);
        }
        return new String(cs1).intern();
    }

}
