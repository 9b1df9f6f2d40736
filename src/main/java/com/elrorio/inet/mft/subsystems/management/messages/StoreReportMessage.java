package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreReportMessage implements Message<StoreReportMessage.Handler> {

    private String domainName;
    private Report report;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreReportMessage(String domainName, Report report) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(report);
        this.report = report;
    }

    public StoreReportMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        Assert.notNull(report);
        this.report = report;
    }

    @Override
    public String toString() {
        return TEXTS[0] +
                domainName + '\'' +
                TEXTS[1] + report +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreReportMessage message, ManagementConnection connection);
    }
}
