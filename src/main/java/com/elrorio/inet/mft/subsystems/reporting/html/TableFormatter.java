package com.elrorio.inet.mft.subsystems.reporting.html;

public class TableFormatter {

    private final String cssClass;
    private final String evenRowCssClass;

    public TableFormatter(String cssClass, String evenRowCssClass) {
        this.cssClass = cssClass;
        this.evenRowCssClass = evenRowCssClass;
    }

    public String format(Table table) {
        StringBuilder tableBuilder = new StringBuilder();
        tableBuilder.append(TableFormatter.markup[2]);

        if (cssClass != null) {
            tableBuilder
                    .append(TableFormatter.markup[0])
                    .append(cssClass)
                    .append("");
        }

        tableBuilder.append("");

        appendTitle(table, tableBuilder);
        appendHeader(table, tableBuilder);
        appendBody(table, tableBuilder);

        tableBuilder.append(TableFormatter.markup[1]);

        return tableBuilder.toString();
    }

    private StringBuilder appendTitle(Table table, StringBuilder tableBuilder) {
        tableBuilder.append(TableFormatter.markup[10]);
        tableBuilder.append(table.getTitle());
        tableBuilder.append(TableFormatter.markup[11]);

        return tableBuilder;
    }

    private StringBuilder appendHeader(Table table, StringBuilder tableBuilder) {
        tableBuilder.append(TableFormatter.markup[3]);

        for (
                int i = 0, n = table.getColumnCount();
                i < n; i++
                ) {
            tableBuilder.append(TableFormatter.markup[5]);
            tableBuilder.append(table.getColumnName(i));
            tableBuilder.append(TableFormatter.markup[4]);

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        tableBuilder.append(TableFormatter.markup[6]);

        return tableBuilder;
    }

    private StringBuilder appendBody(Table table, StringBuilder tableBuilder) {
        for (
                int i = 0, n = table.getRowCount();
                i < n; i++
                ) {
            tableBuilder.append(TableFormatter.markup[9]);

            if ((evenRowCssClass != null) && (isEven(i))) {
                tableBuilder.append(TableFormatter.markup[0])
                        .append(evenRowCssClass)
                        .append("");
            }

            tableBuilder.append("");

            for (
                    int j = 0, m = table.getColumnCount();
                    j < m; j++
                    ) {
                tableBuilder.append(TableFormatter.markup[8]);
                tableBuilder.append(escapeHtml(table.getValueAt(i, j)));
                tableBuilder.append(TableFormatter.markup[7]);

                if ((HtmlMetricsFormatter.breakFlag == 0)) {
                    continue;
                }
                break;
            }

            tableBuilder.append(TableFormatter.markup[6]);

            if ((HtmlMetricsFormatter.breakFlag == 0)) {
                continue;
            }
            break;
        }

        return tableBuilder;
    }

    private boolean isEven(int row) {
        return row % 2 == 0;
    }

    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static final String[] markup = {decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer("")),
            decodeToString(toCharBuffer(""))};

    private static char[] toCharBuffer(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x4c;
        return c;
    }

    private static String decodeToString(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            int t = ca[i];
            switch (i % 5) {
                case 0:
                    t ^= 80;
                    break;
                case 1:
                    t ^= 120;
                    break;
                case 2:
                    t ^= 120;
                    break;
                case 3:
                    t ^= 31;
                    break;
                default:
                    t ^= 76;
            }
            ca[i] = (char) t;
        }
        return (new String(ca)).intern();
    }
}
