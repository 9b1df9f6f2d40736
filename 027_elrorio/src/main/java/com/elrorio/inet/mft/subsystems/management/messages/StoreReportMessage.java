package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreReportMessage implements Message<StoreReportMessage$Handler> {

    private String domainName;
    private Report report;

    public StoreReportMessage(String domainName, Report report) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(report);
        this.report = report;
    }

    public StoreReportMessage() {
    }

    @Override
    public void accept(StoreReportMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Report getReport() {
        return this.report;
    }

    public void setReport(Report report) {
        Assert.notNull(report);
        this.report = report;
    }

    @Override
    public String toString() {
        return StoreReportMessage.labels[0] + this.domainName + '\'' + StoreReportMessage.labels[1] + this.report + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),		//  0
                fromXorChars(toXorChars(""))	//  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x1f);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u001b\u000e\u004e\u0054\u001f".charAt(i%5));
        return new String(input).intern();
    }


}
