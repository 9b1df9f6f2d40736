package com.elrorio.inet.mft.audit.reporting.charts;

public class HtmlTableWriter {

    private String title;
    private String cssClass;

    public HtmlTableWriter() {
        this(null, null);
    }

    public HtmlTableWriter(String title) {
        this(title, null);
    }

    public HtmlTableWriter(String title, String cssClass) {
        this.title = title;
        this.cssClass = cssClass;
    }

    public String toHtml(ReportTableModel table) {
        StringBuffer s = new StringBuffer();
        s.append(strings[1]);
        if (title != null) {
            s.append(strings[0]).append(title).append("");
        }
        s.append("");
        s.append(buildCaption(table));
        s.append(buildColumnHeaders(table));
        s.append(buildRows(table));

        s.append(strings[2]);
        return s.toString();
    }

    private String buildCaption(ReportTableModel table) {
        StringBuffer s = new StringBuffer();
        s.append(strings[7]);
        s.append(table.getCaption());
        s.append(strings[8]);
        return s.toString();
    }

    private String buildColumnHeaders(ReportTableModel table) {
        int debug = AbstractReportGenerator.debugMode;
        StringBuffer s = new StringBuffer();
        s.append(strings[3]);
        int column = 0;
        int columnCount = table.getColumnCount();
        while (column < columnCount) {
            s.append(strings[5]);
            s.append(table.getColumnHeader(column));
            s.append(strings[4]);
            column++;
            if (debug != 0) {
                break;
            }
        }
        s.append(strings[6]);
        return s.toString();
    }

    private String buildRows(ReportTableModel table) {
        int debug = AbstractReportGenerator.debugMode;
        StringBuffer s = new StringBuffer();
        int row = 0;
        int rowCount = table.getRowCount();
        while (row < rowCount) {
            s.append(strings[11]);
            if (isEvenRow(row) && cssClass != null) {
                // style every other row
                s.append(strings[0]).append(cssClass).append("");
            }
            s.append("");
            int column = 0;
            int columnCount = table.getColumnCount();
            while (column < columnCount) {
                s.append(strings[10]);
                s.append(table.getCellValue(row, column));
                s.append(strings[9]);
                column++;
                if (debug != 0) {
                    break;
                }
            }
            s.append(strings[6]);
            row++;
            if (debug != 0) {
                break;
            }
        }
        return s.toString();
    }

    private boolean isEvenRow(int row) {
        return (row % 2) == 0;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 25;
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
            chars[i] = (char)(source[i] ^ (i % 5 == 3 ? (char)117 : (i % 5 == 2 ? (char)29 : (i % 5 == 1 ? (char)37 : (i % 5 == 0 ? (char)62 : (char)25)))));

            i++;
            current = chars;
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
        xorDecode(xorChars("")), xorDecode(xorChars(""))
    };
}
