/*
 * Writes a TableModel as a bordered HTML table in a fixed order: caption, header row, then body
 * rows. An optional CSS class goes on the table element, and an optional second class goes on
 * alternating body rows. Output is built in a StringBuffer and returned as one string, with a
 * newline after the caption, after each row and after the closing tag.
 */
package com.elrorio.inet.mft.audit.reporting.formats;

/**
 * Renders a TableModel as an HTML table with a caption, one header row and one row per model row.
 * Titles and column names are appended exactly as given; cell values are HTML-escaped.
 */
public class TableFormat {

    //---------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------
    private String cssClass;
    /**
     * Either class may be null, and a null class leaves out the corresponding class attribute
     * entirely.
     */
    private String evenRowCssClass;

    //---------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------

    public TableFormat() {
        // With no classes, the output carries only the border attribute on the table element.
        this(null, null);
    }

    public TableFormat(String cssClass) {
        this(cssClass, null);
    }

    public TableFormat(String cssClass, String evenRowCssClass) {
        this.cssClass = cssClass;
        this.evenRowCssClass = evenRowCssClass;
    }

    //---------------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------------

    public String format(TableModel model) {
        StringBuffer html = new StringBuffer();
        html.append("<table border=\"1\"");

        // A non-null cssClass is inserted without escaping, so it must be a plain class name.
        if (cssClass != null) {
            html.append(" class=\"").append(cssClass).append("\"");
        }

        html.append(">");
        html.append(getTitle(model));
        html.append(getHeader(model));
        html.append(getBody(model));
        html.append("</table>\n");

        return html.toString();
    }

    private String getTitle(TableModel model) {
        StringBuffer caption = new StringBuffer();
        caption.append("<caption>");
        caption.append(model.getTitle());
        caption.append("</caption>\n");

        return caption.toString();
    }

    private String getHeader(TableModel model) {
        StringBuffer header = new StringBuffer();
        header.append("<tr>");
        int numOfColumns = model.getColumnCount();

        // There is one th per column, in index order, from 0 to getColumnCount() minus one.
        for (int i = 0; i < numOfColumns; i++) {
            header.append("<th>");
            header.append(model.getColumnName(i));
            header.append("</th>");
        }

        header.append("</tr>\n");

        return header.toString();
    }

    private String getBody(TableModel model) {
        StringBuffer body = new StringBuffer();
        int rows = model.getRowCount();

        for (int i = 0; i < rows; i++) {
            body.append("<tr");

            // Evenness is counted from zero, so the first, third and fifth body rows (indices 0,
            // 2, 4) get the class. The header row is not counted.
            if (isEven(i) && (evenRowCssClass != null)) {
                body.append(" class=\"").append(evenRowCssClass).append("\"");
            }

            body.append(">");
            // The column count is read again for each row, so each row has as many cells as the
            // header.
            int columns = model.getColumnCount();

            for (int j = 0; j < columns; j++) {
                body.append("<td>");
                // A null value is written as the text "null" by String.valueOf.
                body.append(escapeHtml(String.valueOf(model.getValueAt(i, j))));
                body.append("</td>");
            }

            body.append("</tr>\n");
        }

        return body.toString();
    }

    private boolean isEven(int i) {
        // (i % 2) == 0 holds for 0, 2, 4 and so on, with i never negative here.
        return (i % 2) == 0;
    }

    private static String escapeHtml(String s) {
        // The text is scanned one character at a time, and only the five listed characters are
        // replaced. For example, the text Tom & "Jerry" <x> becomes Tom &amp; &quot;Jerry&quot;
        // &lt;x&gt;.
        StringBuffer out = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                // Every other character, including non-ASCII ones, is copied unchanged.
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
