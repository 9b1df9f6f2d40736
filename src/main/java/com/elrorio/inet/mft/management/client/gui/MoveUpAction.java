package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveUpAction extends ContextAction implements ListSelectionListener {

    private static final String name = decode(decodeChars(""));
    private static final String description = decode(decodeChars(""));

    private final JTable table;
    private final RowList rows;

    public MoveUpAction(EventContext context, JTable table) {
        this(context, table, false);
    }

    public MoveUpAction(EventContext context, JTable table, boolean trackSelection) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
        this.rows = (RowList) this.table.getModel();
        if (trackSelection) {
            this.table.getSelectionModel().addListSelectionListener(this);
            updateEnabled();
        }
    }

    public void actionPerformed(ActionEvent event) {
        int index = table.getSelectedRow();
        int moveUp = rows.moveUp(index);
        table.getSelectionModel().setSelectionInterval(moveUp, moveUp);
    }

    public void valueChanged(ListSelectionEvent event) {
        updateEnabled();
    }

    private void updateEnabled() {
        int index = table.getSelectedRow();
        boolean enabled = index != -1 && index > 0;
        setEnabled(enabled);
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0A;
        }
        return chars;
    }
    
    private static String decode(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 8; break;
                case 1: key = 73; break;
                case 2: key = 8; break;
                case 3: key = 18; break;
                default: key = 10; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }

}
