package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ReportCompletedEvent extends AbstractDomainEvent {
    private final Report report;
    private static final String helpResource = decodeString(decodeChars(""));

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    public ReportCompletedEvent(EventContext eventContext, Report report) {
        super(eventContext);
        Assert.notNull(report);
        this.report = report;
    }

    public Report getReport() {
        return report;
    }

    public String getReportName() {
        return report.getName();
    }

    public boolean isSuccess() {
        String errorMessage = report.getErrorMessage();
        return errorMessage == null || errorMessage.length() == 0;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ReportCompletedEvent.Handler)eventHandler).handle(this);
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 28;
        }
        return cs;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i=0; len>i; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: ch ^= 32; break;
                case 1: ch ^= 110; break;
                case 2: ch ^= 21; break;
                case 3: ch ^= 107; break;
                default: ch ^= 28; break;
            }
            c[i] = ch;
        }
        return new String(c).intern();
    }
}
