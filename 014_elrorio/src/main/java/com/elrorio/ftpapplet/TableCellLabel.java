package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

public class TableCellLabel extends JLabel implements TableCellRenderer
{
    final DetailsPanel owner;
    
    public TableCellLabel(DetailsPanel owner)
    {
        this.owner = owner;
        setHorizontalTextPosition(0);
        setBorder(new BevelBorder(0));
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col)
    {
        if (obj != null)
        {
            setText(obj.toString());
            if (AppContext2.flag != 0)
            {
                setText("");
            }
        }
        else
        {
            setText("");
        }
        setHorizontalAlignment(0);
        return this;
    }
}
