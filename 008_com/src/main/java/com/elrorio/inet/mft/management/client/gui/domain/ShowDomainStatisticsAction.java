package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.filetransfer.DomainStatistics;
import com.elrorio.inet.mft.management.client.gui.common.StatisticsTask;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public final class ShowDomainStatisticsAction extends ContextAction {

    private static final String actionName;
    private static final String actionDescription = decodeKey(toKeyChars(""));

    static {
        actionName = decodeKey(toKeyChars(""));
    }

    private final String domainName;

    public ShowDomainStatisticsAction(EventContext context, String domainName) {
        super(context, actionName, actionDescription);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            DomainStatistics statistics = new StatisticsTask(context, domainName).runAndWait().getStatistics();
            new DomainStatisticsEvent(context, domainName, statistics).fire();
        }
        catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private static char[] toKeyChars(String abc) {
        char[] aChar = abc.toCharArray();
        if (aChar.length < 2) {
            aChar[0] ^= 107;
        }
        return aChar;
    }

    private static String decodeKey(char[] aChar) {
        int i = -1;
        for (int length = aChar.length; length > ++i; ) {
            aChar[i] ^= (new int[]{68, 126, 12, 61, 107})[i % 5];
        }
        return new String(aChar).intern();
    }
}
