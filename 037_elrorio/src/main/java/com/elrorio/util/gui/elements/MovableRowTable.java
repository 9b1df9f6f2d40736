package com.elrorio.util.gui.elements;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class MovableRowTable extends JTable implements ListSelectionListener { public MovableRowTable(MovableRowTableModel model) {
        super(model);
        rowMover = model;
        upButton = new MoveUpButton(this);
        downButton = new MoveDownButton(this);
        initTable();
    }

    public void valueChanged(ListSelectionEvent event) {
        super.valueChanged(event);
        int index = getSelectedRow();
        upButton.setEnabled(index > 0);
        downButton.setEnabled(0 <= index && index < getRowCount() - 1);
    }

    public MoveUpButton getUpButton() {
        return upButton;
    }

    public MoveDownButton getDownButton() {
        return downButton;
    }

    public void setColumnWidth(int column, int width) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        tableColumn.setMinWidth(width);
        tableColumn.setPreferredWidth(width);
    }

    private final MovableRowTableModel rowMover;

    private final MoveUpButton upButton;
    private final MoveDownButton downButton;

    private void initTable() {
        getSelectionModel().setSelectionMode(0);
        setIntercellSpacing(new Dimension(0, 0));
        getTableHeader().setReorderingAllowed(false);

        upButton.setEnabled(false);
        downButton.setEnabled(false);
    }

    final void moveUp() {
        int index = getSelectedRow();
        if(index > 0) {
            rowMover.moveRowUp(index);
            getSelectionModel().setSelectionInterval(index - 1, index - 1);
        }
    }

    final void moveDown() {
        int index = getSelectedRow();
        if(0 <= index && index < getRowCount() - 1) {
            rowMover.moveRowDown(index);
            getSelectionModel().setSelectionInterval(index + 1, index + 1);
        }
    }
}
