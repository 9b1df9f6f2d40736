package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class ReportServiceDescriptor implements ServiceDescriptor {
    private Report[] reports;
    private static final String header = unscramble(toScrambleChars(""));

    public ReportServiceDescriptor(Report[] reports) {
        setReports(reports);
    }

    public ReportServiceDescriptor() {
        this(new Report[0]);
    }

    public Report[] getReports() {
        return reports;
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    @Override
    public String toString() {
        return header + ArrayTools.toString(reports) + '}';
    }

    // Decodes an XOR-obfuscated string constant.
    private static String unscramble(char[] chars){
        char[] buffer;
        int length = (buffer = chars).length;
        for (int i = 0; length > i; i++) {
            int maskedChar = buffer[i] ^ switch (i % 5) {
                case 0 -> 12;
                case 1 -> 83;
                case 2 -> 24;
                case 3 -> 101;
                default -> 110;
            };
            buffer[i] = (char) maskedChar;
        }
        return new String(buffer).intern();
    }

    private static char[] toScrambleChars(String string){
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 110;
        return chars;
    }
}
