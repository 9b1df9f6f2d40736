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

    // key for xorDecode; must be set before the encoded constants below
    private static final int[] XOR_CODES = new int[]{7, '2', 0xF, 0xF, 0x3B};

    private static final String actionName = xorDecode(toXorChars(""));
    private static final String actionDescription = xorDecode(toXorChars(""));

    private final JTable table;
    private final RowList rowList;

    public MoveUpAction(EventContext context, JTable table) {
        this(context, table, false);
    }

    public MoveUpAction(EventContext context, JTable table, boolean trackSelection) {

        super(context, actionName, actionDescription);

        Assert.notNull(table);

        this.table = table;
        rowList = (RowList) this.table.getModel();

        if (trackSelection) {
            this.table.getSelectionModel().addListSelectionListener(this);
            updateEnabledState();
        }
    }

    public void actionPerformed(ActionEvent event) {

        int row = table.getSelectedRow();
        int newRow = rowList.moveUp(row);

        table.getSelectionModel().setSelectionInterval(newRow, newRow);
    }

    public void valueChanged(ListSelectionEvent e) {
        updateEnabledState();
    }

    private void updateEnabledState() {

        int row = table.getSelectedRow();
        boolean enabled = (row != -1 && row > 0);
        setEnabled(enabled);
    }
    
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3B;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i)
            chars[i] ^= XOR_CODES[i % XOR_CODES.length];
        return new String(chars).intern();
    }

}
