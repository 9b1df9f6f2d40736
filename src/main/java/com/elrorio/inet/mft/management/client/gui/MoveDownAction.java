package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveDownAction
        extends ContextAction
        implements ListSelectionListener {
    private final JTable table;
    private final RowList rows;
    private static final String actionNameKey;
    private static final String actionDescriptionKey;

    public MoveDownAction(EventContext eventContext, JTable table) {
        this(eventContext, table, false);
    }

    public MoveDownAction(EventContext eventContext, JTable table, boolean autoEnable) {
        super(eventContext, actionNameKey, actionDescriptionKey);
        Assert.notNull(table);
        this.table = table;
        this.rows = (RowList)this.table.getModel();

        if (autoEnable) {
            this.table.getSelectionModel().addListSelectionListener(this);
            updateEnabled();
        }
    }

    public void actionPerformed(ActionEvent event) {
        int oldRowNumber = table.getSelectedRow();
        int newRowNumber = rows.moveDown(oldRowNumber);
        table.getSelectionModel().setSelectionInterval(newRowNumber, newRowNumber);
    }

    public void valueChanged(ListSelectionEvent event) {
        updateEnabled();
    }

    private void updateEnabled() {
        int oldRowNumber = table.getSelectedRow();
        this.setEnabled((oldRowNumber != -1) && (oldRowNumber < table.getRowCount() - 1));
    }

    static {
        actionNameKey = decode(toXorKey(""));
        actionDescriptionKey = decode(toXorKey(""));
    }

    private static char [] toXorKey(String cleartext) {
        char [] buf = cleartext.toCharArray();
        int len = buf.length;
        if (len < 2) buf[0] ^= 71;
        return buf;
    }

    // Undoes the XOR masking of the string constants with a five-value key cycle.
    private static String decode(char [] data) {
        int end = data.length;
        int offset = 0;
        while (end > offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 71;
                    break;
            }
            data[offset] ^= key;
            offset += 1;
        }
        return new String(data).intern();
    }
}
