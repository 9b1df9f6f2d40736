package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;

public class ReportServiceDescriptor implements ServiceDescriptor {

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

    public String toString() {
        return TEXT;
    }

    private static final String TEXT = decodeString(prepareChars(""));

    // Decodes an obfuscated string constant.
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1e;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i=0, sz=chars.length; i<sz; i++){
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x08;
                    break;
                }
                case 1: {
                    chars[i] ^= 0x7C;
                    break;
                }
                case 2: {
                    chars[i] ^= 0x3A;
                    break;
                }
                case 3: {
                    chars[i] ^= 0x6E;
                    break;
                }
                default: {
                    chars[i] ^= 0x1e;
                }
            }
        }
        return new String(chars).intern();
    }

}
