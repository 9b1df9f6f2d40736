/*
 * Moves the selected table row one place up through the table model, which must implement RowList,
 * then selects the row at its new index. With autoEnable it listens to selection changes and is
 * enabled only when a row other than the first is selected.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class RowUpAction extends ContextAction implements ListSelectionListener {

    private static final String ID = "action.up";
    private static final String MNEMONIC = "action.up_mnemonic";

    private final JTable table;
    private final RowList rows;

    public RowUpAction(EventContext context, JTable table) {
        this(context, table, false);
    }

    public RowUpAction(EventContext context, JTable table, boolean autoEnable) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        // The model is cast and stored once, so a model set on the table later is not seen. A
        // model that is not a RowList fails here.
        this.rows = (RowList)this.table.getModel();
        if (autoEnable) {
            this.table.getSelectionModel().addListSelectionListener(this);
            // Setting the enabled state once here makes it match the current selection before any
            // selection event arrives.
            selectionChanged();
        }
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        int newRow = rows.moveUp(row);
        // Selecting the index returned by moveUp keeps the selection on the row that moved.
        table.getSelectionModel().setSelectionInterval(newRow, newRow);
    }

    public void valueChanged(ListSelectionEvent e) {
        selectionChanged();
    }

    private void selectionChanged() {
        int row = table.getSelectedRow();
        // Row 0 cannot move up, so the action is disabled there and when nothing is selected (-1).
        // For example, it is enabled for row 3.
        setEnabled(row != -1 && row > 0);
    }

}
