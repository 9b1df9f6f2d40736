package com.elrorio.inet.mft.subsystems.reporting.html;

public class TableFormatter {

    private static final String[] labels = {
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))
    };
    private final String cssClass;
    private final String evenRowCssClass;

    public TableFormatter(String cssClass, String evenRowCssClass) {
        this.cssClass = cssClass;
        this.evenRowCssClass = evenRowCssClass;
    }

    public String format(Table table) {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[5]);
        if (cssClass != null) {
            sb.append(labels[4]).append(cssClass).append("");
        }
        sb.append("");
        appendTitle(table, sb);
        appendHeader(table, sb);
        appendBody(table, sb);
        sb.append(labels[6]);
        return sb.toString();
    }

    private StringBuilder appendTitle(Table table, StringBuilder sb) {
        sb.append(labels[7]);
        sb.append(table.getTitle());
        sb.append(labels[8]);
        return sb;
    }

    private StringBuilder appendHeader(Table table, StringBuilder sb) {
        sb.append(labels[1]);
        for (int i = 0, length = table.getColumnCount(); i < length; i++) {
            sb.append(labels[3]);
            sb.append(table.getColumnName(i));
            sb.append(labels[2]);
        }
        sb.append(labels[0]);
        return sb;
    }

    private StringBuilder appendBody(Table table, StringBuilder sb) {
        for (int i = 0, rowCount = table.getRowCount(); i < rowCount; i++) {
            sb.append(labels[11]);
            if ((evenRowCssClass != null) && isEven(i))
                sb.append(labels[4]).append(evenRowCssClass).append("");
            sb.append("");
            for (int j = 0, colCount = table.getColumnCount(); j < colCount; j++) {
                sb.append(labels[9]);
                appendEscaped(sb, table.getValueAt(i, j));
                sb.append(labels[10]);
            }
            sb.append(labels[0]);
        }
        return sb;
    }

    private boolean isEven(int value) {
        return value % 2 == 0;
    }

    private static void appendEscaped(StringBuilder sb, Object value) {
        String text = String.valueOf(value);
        for (int k = 0, length = text.length(); k < length; k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
    }

    private static char[] decryptChars(String encryptedText) {
        char[] buf = encryptedText.toCharArray();
        if (buf.length < 2) buf[0] = (char) (((int) buf[0])^24);
        return buf;
    }

    private static String decryptString(char[] buf) {
        for (int i = 0, length = buf.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buf[i] = (char) (buf[i] ^ 119);
                    break;
                case 1:
                    buf[i] = (char) (buf[i] ^ 52);
                    break;
                case 2:
                    buf[i] = (char) (buf[i] ^ 103);
                    break;
                case 3:
                    buf[i] = (char) (buf[i] ^ 20);
                    break;
                default:
                    buf[i] = (char) (buf[i] ^ 24);
            }
        }
        return new String(buf).intern();
    }
}
