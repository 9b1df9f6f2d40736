package com.elrorio.inet.mft.subsystems.reporting.html;

public class TableFormatter
{

    private final String cssClass;
    private final String evenRowCssClass;

    private static final String[] tableLabels;

    static // decodes the obfuscated strings
    {
        tableLabels = new String[]{
                decodeChars(prepareChars("")), // {0}
                decodeChars(prepareChars("")), // {1}
                decodeChars(prepareChars("")), // {2}
                decodeChars(prepareChars("")), // {3}
                decodeChars(prepareChars("")), // {4}
                decodeChars(prepareChars("")), // {5}
                decodeChars(prepareChars("")), // {6}
                decodeChars(prepareChars("")), // {7}
                decodeChars(prepareChars("")), // {8}
                decodeChars(prepareChars("")), // {9}
                decodeChars(prepareChars("")), // {10}
                decodeChars(prepareChars("")) //  {11}
        };
    }

    public TableFormatter(String cssClass, String evenRowCssClass)
    {
        this.cssClass = cssClass;
        this.evenRowCssClass = evenRowCssClass;
    }

    public String format(Table table)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(tableLabels[6]);
        if(cssClass != null)
        {
            sb.append(tableLabels[0]).append(cssClass).append("");
        }
        sb.append("");

        appendTitle(table, sb);
        appendHeader(table, sb);
        appendBody(table, sb);
        sb.append(tableLabels[5]);
        return sb.toString();
    }

    private StringBuilder appendTitle(Table table, StringBuilder sb)
    {
        sb.append(tableLabels[7]).append(table.getTitle()).append(tableLabels[8]);
        return sb;
    }

    private StringBuilder appendHeader(Table table, StringBuilder sb)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        sb.append(tableLabels[9]);
        for(int i = 0, nCols = table.getColumnCount(); i < nCols; i++)
        {
            sb.append(tableLabels[11]).append(table.getColumnName(i)).append(tableLabels[10]);
            if(TEST) break;
        }
        sb.append(tableLabels[4]);
        return sb;
    }

    private StringBuilder appendBody(Table table, StringBuilder sb)
    {
        boolean TEST = HtmlMetricsFormatter.singleEntryMode;
        for(int j = 0, nRows = table.getRowCount(); j < nRows; j++)
        {
            sb.append(tableLabels[1]);
            if(evenRowCssClass != null && isEven(j))
            {
                sb.append(tableLabels[0]).append(evenRowCssClass).append("");
            }
            sb.append("");
            for(int i = 0, nCols = table.getColumnCount(); i < nCols; i++)
            {
                sb.append(tableLabels[2]).append(escapeHtml(table.getValueAt(j, i))).append(tableLabels[3]);
                if(TEST) break;
            }
            sb.append(tableLabels[4]);
            if(TEST) break;
        }
        return sb;
    }

    private boolean isEven(int line)
    {
        return line % 2 == 0;
    }

    private static String escapeHtml(Object value)
    {
        final String text = String.valueOf(value);
        final StringBuilder out = new StringBuilder(text.length());
        for(int k = 0; k < text.length(); k++)
        {
            final char c = text.charAt(k);
            switch(c)
            {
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


    private static char[] prepareChars(String chars)
    {
        char[] c = chars.toCharArray();
        if(c.length < 2)
        {
            c[0] ^= 39;
        }
        return c;
    }

    private static String decodeChars(char[] chars)
    {
        int l = chars.length;
        for (int i = 0; i < l; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 0x40 :
                    (i % 5 == 1 ? 0x4a :
                            (i % 5 == 2 ? 0x72 :
                                    (i % 5 == 3 ? 0x48 : 0x27))));
        }

        return new String( chars).intern();
    }
}
