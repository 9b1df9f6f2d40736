package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Event that is fired when a report completes its generation. It holds information about the generated report.
 */
public class ReportCompletedEvent
        extends AbstractDomainEvent {
    private final Report report;
    private final boolean success;
    private static final String[] messages = new String[]{
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars("")),
            decode(stringToChars(""))
        };

    public static Resources getHelp() {
        return new Resources(messages[0x3]);
    }

    public ReportCompletedEvent(EventContext context, Report report, boolean success) {
        super(context);
        Assert.notNull(report);
        this.report = report;
        this.success = success;
    }

    /**
     * @return Returns the report that has been generated.
     */
    public Report getReport() {
        return report;
    }

    /**
     * @return Returns the name of the generated report.
     */
    public String getReportName() {
        return report.getName();
    }

    /**
     * @return Returns whether or not report generation has succeeded.
     */
    public boolean isSuccess() {
        return success;
    }

    public String toString() {
        return messages[0x1] + report + messages[0x0] + success + messages[0x2] + super.toString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler
            extends EventHandler {

        public void handle(ReportCompletedEvent event);
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 0x2) {
            chars[0x0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int key, length = chars.length;
        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;
            char c = chars[index];
            switch (i % 0x5) {
                case 0: {
                    key = 0x73;
                    break;
                }
                case 1: {
                    key = 0x30;
                    break;
                }
                case 2: {
                    key = 0x18;
                    break;
                }
                case 3: {
                    key = 0x27;
                    break;
                }
                default: {
                    key = 0x25;
                }
            }
            char decoded = (char) (c ^ key);
            target[index] = decoded;
        }
        return new String(chars).intern();
    }

}
