/*
 * Shows a cell's full text as an HTML tooltip. getToolTipText splits the current text at newlines,
 * cuts each line longer than MAX_LINE_LENGTH into pieces of that length, and joins the pieces with
 * line breaks.
 */
package com.elrorio.util.gui.tools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Use it when you need to set up big chunks of text to the table cell. Splits input into lines.
 */
public class TooltipTableCellRenderer extends DefaultTableCellRenderer
{
    private static final int MAX_LINE_LENGTH = 30;

    public String getToolTipText()
    {
        StringBuffer sb = new StringBuffer("<html>");

        List lines = split(getText());
        int size = lines.size();
        for (int i = 0; i < size; i++)
        {
            if (i > 0)
            {
                sb.append("<br>");
            }
            sb.append(lines.get(i));
        }
        sb.append("</html>");
        return sb.toString();
    }

    private List split(String source)
    {
        // String.split drops trailing empty lines; empty text still gives one empty line, so the
        // tooltip is an empty HTML body.
        String[] lines = source.split("\n");
        List result = new ArrayList();
        for (int i = 0; i < lines.length; i++)
        {
            if (lines[i].length() <= MAX_LINE_LENGTH)
            {
                result.add(lines[i]);
            }
            else
            {
                result.addAll(splitLongLine(lines[i]));
            }
        }
        return result;
    }

    private List splitLongLine(String longLine)
    {
        List result = new ArrayList();
        int segmentStart = 0;
        // Cuts at every multiple of MAX_LINE_LENGTH and keeps the rest as the last piece, e.g. 65
        // characters give pieces 0 to 30, 30 to 60 and 60 to 65.
        for (int i = 1; i < longLine.length(); i++)
        {
            if (i % MAX_LINE_LENGTH == 0)
            {
                result.add(longLine.substring(segmentStart, i));
                segmentStart = i;
            }
        }
        result.add(longLine.substring(segmentStart));
        return result;
    }
}
