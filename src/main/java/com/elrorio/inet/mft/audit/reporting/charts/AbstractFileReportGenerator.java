package com.elrorio.inet.mft.audit.reporting.charts;

public abstract class AbstractFileReportGenerator extends AbstractReportGenerator {

    protected static final String htmlPrefix = xorDecode(xorChars(""));
    protected static final String htmlSuffix = xorDecode(xorChars(""));
    protected static final String htmlSeparator = xorDecode(xorChars(""));

    protected AbstractFileReportGenerator(HtmlTableWriter tableWriter, ReportExporter chartWriter) {
        super(tableWriter, chartWriter);
    }

    public abstract Class getMetricsClass();

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 115;
            return chars;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] source = chars;
        char[] current = source;
        int length = chars.length;
        for (int i = 0; length > i; length = current.length) {

            // This is the code that actually does the decoding
            chars[i] = (char)(source[i] ^ (i % 5 == 3 ? (char)115 : (i % 5 == 2 ? (char)63 : (i % 5 == 1 ? (char)5 : (i % 5 == 0 ? (char)1 : (char)115)))));

            i++;
            current = chars;
        }

        return new String(chars).intern();
    }
}
