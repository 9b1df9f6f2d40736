package com.elrorio.inet.mft.subsystems.reporting.html;

public class TableFormatter {
    
    private final String cssClass;
    private final String evenRowCssClass;
    private static final String[] strings;
    static {
        strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
        };
    }

    public TableFormatter(String cssClass, String evenRowCssClass) {
        this.cssClass = cssClass;
        this.evenRowCssClass = evenRowCssClass;
    }
    
    public String format(Table table) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[9]);
        if (cssClass != null) {
            sb.append(strings[5]).append(cssClass).append("");
        }
        sb.append("");
        appendTitle(table, sb);
        appendHeader(table, sb);
        appendBody(table, sb);
        sb.append(strings[8]);
        return sb.toString();
    }

    private StringBuilder appendTitle(Table table, StringBuilder sb) {
        sb.append(strings[10]);
        sb.append(table.getTitle());
        sb.append(strings[11]);
        return sb;
    }

    private StringBuilder appendHeader(Table table, StringBuilder sb) {
        sb.append(strings[3]);
        for (int index = 0, columnCount = table.getColumnCount(); index < columnCount; index++) {
            sb.append(strings[2]);
            sb.append(table.getColumnName(index));
            sb.append(strings[0]);
        }
        sb.append(strings[1]);
        return sb;
    }

    private StringBuilder appendBody(Table table, StringBuilder sb) {
        for (int rowIndex = 0, rowCount = table.getRowCount(); rowIndex < rowCount; rowIndex++) {
            sb.append(strings[7]);
            if ((evenRowCssClass != null) && isEven(rowIndex)) {
                sb.append(strings[5]).append(evenRowCssClass).append("");
            }
            sb.append("");
            for (int columnIndex = 0, colCount = table.getColumnCount(); columnIndex < colCount; columnIndex++) {
                sb.append(strings[4]);
                sb.append(escapeHtml(table.getValueAt(rowIndex, columnIndex)));
                sb.append(strings[6]);
            }
            sb.append(strings[1]);
        }
        return sb;
    }

    private boolean isEven(int value) {
        return ((value % 2) == 0);
    }

    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 'N'; }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: {
                    ch ^= 'V';
                    break;
                }
                case 1: {
                    ch ^= 'W';
                    break;
                }
                case 2: {
                    ch ^= 20;
                    break;
                }
                case 3: {
                    ch ^= '#';
                    break;
                }
                default: {
                    ch ^= 'N';
                    break;
                }
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

}
