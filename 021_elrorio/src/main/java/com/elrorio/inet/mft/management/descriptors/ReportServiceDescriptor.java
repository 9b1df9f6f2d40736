package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportContainer;
import com.elrorio.inet.mft.audit.reporting.ReportSource;
import com.elrorio.util.Assert;

public class ReportServiceDescriptor implements ServiceDescriptor, ReportContainer, ReportSource {

    private Report[] reports;

    public ReportServiceDescriptor(Report[] reports) {
        setReports(reports);
    }

    public ReportServiceDescriptor() {
    }

    public Report[] getReports() {
        return reports != null ? reports : new Report[0];
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    @Override
    public String toString() {
        return string;
    }
    private static final String string = decodeToString(toXorChars(""));

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'm';
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> '\u000f';
                case 1 -> 'A';
                case 2 -> 'B';
                case 3 -> 'w';
                default -> 'm';
            };
        }
        return new String(obfuscated).intern();
    }
}
