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

public class SelectableHeaderRenderer extends DefaultTableCellRenderer {

    private final TableCellRenderer defaultRenderer;
    private int selectedColumn;
    private boolean descending;

    private static final String borderKey = decodeBorderKey(toBorderChars(""));

    public SelectableHeaderRenderer(TableCellRenderer defaultRenderer, int selectedColumnIndex) {
        Assert.notNull(defaultRenderer);
        this.defaultRenderer = defaultRenderer;
        setSelectedColumn(selectedColumnIndex);
    }

    public void setSelectedColumn(int columnIndex) {
        selectedColumn = columnIndex;
    }

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        Component component = defaultRenderer.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            Dimension preferredSize = component.getPreferredSize();
            if (selectedColumn == column) {
                jComponent.setBorder(BorderFactory.createBevelBorder(
                    BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.DARK_GRAY
                ));
            } else {
                jComponent.setBorder(UIManager.getBorder(borderKey));
            }
            jComponent.setPreferredSize(preferredSize);
        }
        return component;
    }

    private Icon getHeaderRendererIcon(int column) {
        return null;
    }

    private static char[] toBorderChars(String s) {
        char[] borderChars;
        
        borderChars = s.toCharArray();
        
        if (borderChars.length < 2) {
            borderChars[0] ^= 32;
        }
        return borderChars;
    }

    private static String decodeBorderKey(char[] keyChars) {
        int len;
        char command;
        
        for (int i = 0, s = len = keyChars.length; s > i; ++i) {
            
            command = keyChars[i];
            
            switch (i % 5) {
                case 0:
                    command ^= 121;
                    break;
                case 1:
                    command ^= 4;
                    break;
                case 2:
                    command ^= 106;
                    break;
                case 3:
                    command ^= 108;
                    break;
                default:
                    command ^= 32;
                    break;
            }
            
            keyChars[i] = command;
        }
        return new String(keyChars).intern();
    }

}
