package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SelectableHeaderRenderer extends DefaultTableCellRenderer
{
    private final TableCellRenderer defaultRenderer;

    private int selectedColumn;

    private boolean descending;

    private static final String borderKey = decode(toXorChars(""));

    public SelectableHeaderRenderer(TableCellRenderer defaultRenderer, int selectedColumn)
    {
        Assert.notNull(defaultRenderer);
        this.defaultRenderer = defaultRenderer;

        setSelectedColumn(selectedColumn);
    }

    public void setSelectedColumn(int selectedColumn)
    {
        this.selectedColumn = selectedColumn;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component ret = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (ret instanceof JComponent)
        {
            JComponent jRet = (JComponent)ret;
            Dimension size = ret.getPreferredSize();

            if (selectedColumn == column)
            {
                jRet.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.DARK_GRAY));

                if (UITools.singlePass!=0)
                {
                    jRet.setBorder(UIManager.getBorder(borderKey));
                }
            }
            else
            {
                jRet.setBorder(UIManager.getBorder(borderKey));
            }


            jRet.setPreferredSize(size);
        }
        return ret;
    }

    private Icon getHeaderRendererIcon(int column)
    {
        return null;
    }

    private static char[] toXorChars(String str)
    {
        char[] ret = str.toCharArray();
        if (ret.length < 2)
        {
            ret[0] ^= 32;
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
                    xorChar = 108;
                    break;
                case 1:
                    xorChar = 127;
                    break;
                case 2:
                    xorChar = 109;
                    break;
                case 3:
                    xorChar = 9;
                    break;
                default:
                    xorChar = 32;
                    break;

            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }
}
