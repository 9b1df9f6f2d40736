package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.Localizer;

public class ReportCompletedEvent extends AbstractDomainEvent {

    private final Report report;
    private final boolean success;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // String constants are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static Localizer getHelp() {
        return new Localizer(STRINGS[0]);
    }

    public ReportCompletedEvent(EventBus eventBus, Report report, boolean success) {
        super(eventBus);

        Assert.notNull(report);

        this.report = report;
        this.success = success;
    }

    public Report getReport() {
        return report;
    }

    public String getReportName() {
        return report.getName();
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return STRINGS[3] + report
            + STRINGS[2] + success
            + STRINGS[1] + super.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ReportCompletedEvent event);
    }
}
