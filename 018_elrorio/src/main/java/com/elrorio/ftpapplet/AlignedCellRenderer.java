package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AlignedCellRenderer extends DefaultTableCellRenderer {
    private AppContext owner = null;

    public AlignedCellRenderer(AppContext owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        int stateFlag = TransferItem.activeCount;
        if (owner != null) {
            setHorizontalAlignment(owner.getCellAlignment());
            if (stateFlag != 0) {
                setHorizontalTextPosition(SwingConstants.RIGHT);
            }
        } else {
            setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        setText(value.toString());

        return this;
    }

}
