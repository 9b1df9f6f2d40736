package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.client.gui.domain.DomainToggleAction;
import com.elrorio.inet.mft.management.client.gui.domain.ShowDomainStatisticsAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Confirmation;

/**
 * Checks whether the domain is running and, if it is, asks for confirmation
 * before running the domain task and showing the domain action.
 */
public class DomainStartupChecker {

    private final EventContext context;
    private final String domainName;
    private boolean available;
    private boolean startRequested;
    private static final String confirmTitle;
    private static final String confirmMessage = decodeString(toKeyChars(""));

    public DomainStartupChecker(EventContext context, String domainName) throws Throwable {
        this.context = context;
        this.domainName = domainName;
        if (isDomainRunning()) {
            if (confirmStart()) {
                available = true;
                startAndConfigure();
                startRequested = true;
            } else {
                return;
            }
        }
        available = true;
    }

    public boolean isAvailable() {
        return available;
    }

    public void startDomain() {
        if (startRequested) {
            new DomainToggleAction(context, domainName).actionPerformed(null);
        }
    }

    private boolean isDomainRunning() throws Throwable {
        return new StatisticsTask(context, domainName).runAndWait().getStatistics().isRunning();
    }

    private boolean confirmStart() {
        return new Confirmation(context, confirmTitle, confirmMessage, 2, 2).show();
    }

    private void startAndConfigure() throws Throwable {
        new DataTask(context, domainName).runAndWait();
        new ShowDomainStatisticsAction(context, domainName).actionPerformed(null);
    }
    private static char[] toKeyChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 112;
                    break;
            }
            charArray[i] ^= key;
        }
        String s = new String(charArray);
        return s.intern();
    }
    static {
        confirmTitle = decodeString(toKeyChars(""));
    }
}
