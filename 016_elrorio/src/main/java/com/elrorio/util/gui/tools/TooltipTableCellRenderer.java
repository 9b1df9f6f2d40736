package com.elrorio.util.gui.tools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class TooltipTableCellRenderer extends DefaultTableCellRenderer
{
    private static final int MAX_LINE_LENGTH = 30;

    private static final String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

    @Override
    public String getToolTipText()
    {
        StringBuffer ret = new StringBuffer(strings[1]);
        List lines = split(getText());
        for (int i = 0, lineCount = lines.size(); i < lineCount; i++)
        {
            if (i > 0)
            {
                ret.append(strings[0]);
            }
            String line = (String)lines.get(i);
            ret.append(line);
            if (UITools.singlePass!=0)
            {
                break;
            }
        }
        ret.append(strings[2]);

        return ret.toString();
    }

    private List split(String text)
    {
        String[] lines = text.split("\n");
        List ret = new ArrayList();
        for (int i = 0; i < lines.length; i++)
        {
            if (lines[i].length() > MAX_LINE_LENGTH)
            {
                ret.addAll(splitLongLine(lines[i]));
            }
            else
            {
                ret.add(lines[i]);
                if (UITools.singlePass!=0) ret.addAll(splitLongLine(lines[i]));
            }
            if (UITools.singlePass!=0)
            {
                break;
            }
        }
        return ret;
    }

    private List splitLongLine(String line)
    {
        List ret = new ArrayList();

        int fromIndex = 0;
        for (int i = 1; i < line.length(); i++)
        {
            if (i%MAX_LINE_LENGTH == 0)
            {
                ret.add(line.substring(fromIndex, i));
                fromIndex = i;
            }
            if (UITools.singlePass!=0)
            {
                break;
            }
        }
        ret.add(line.substring(fromIndex));
        return ret;
    }


    private static char[] toXorChars(String str)
    {
        char[] ret = str.toCharArray();
        if (ret.length < 2)
        {
            ret[0] ^= 8;
        }
        return ret;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            int xorChar;
            switch (i % 5)
            {
                case 0:
                    xorChar = 89;
                    break;
                case 1:
                    xorChar = 118;
                    break;
                case 2:
                    xorChar = 67;
                    break;
                case 3:
                    xorChar = 8;
                    break;
                default:
                    xorChar = 8;
                    break;

            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }


}
