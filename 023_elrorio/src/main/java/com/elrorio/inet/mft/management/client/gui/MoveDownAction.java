package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.RowList;

import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MoveDownAction extends ContextAction implements ListSelectionListener {

    public MoveDownAction(EventContext context, JTable table) {
        this(context, table, false);
    }

    public MoveDownAction(EventContext context, JTable table, boolean listenForSelectionChanges) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
        rowList = (RowList) this.table.getModel();
        if (listenForSelectionChanges) {
            table.getSelectionModel().addListSelectionListener(this);
            updateEnabled();
        }
    }

    public void actionPerformed(ActionEvent actionevent) {
        int i = table.getSelectedRow();
        int j = rowList.moveDown(i);
        table.getSelectionModel().setSelectionInterval(j, j);
    }

    public void valueChanged(ListSelectionEvent listselectionevent) {
        updateEnabled();
    }

    // enabled only when a row other than the last one is selected
    private void updateEnabled() {
        int i = table.getSelectedRow();
        setEnabled(i != -1 && i < table.getRowCount() - 1);
    }

    private static final String actionName;
    private final JTable table;
    private final RowList rowList;
    private static final String actionDescription;
    static {
        String nameValue = "";
        char[] chars = nameValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\021');
        }
        nameValue = xorDecode(chars);

        String descriptionValue = "";
        chars = descriptionValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'\021');
        }
        descriptionValue = xorDecode(chars);

        actionName = nameValue;
        actionDescription = descriptionValue;
    }

    private static String xorDecode(char[] chars) {
        int key, n = chars.length;
        for (int i=0; i < n; i++) {
            switch (i%5) {
                case 0: {key = 47; break;}
                case 1: {key = 77; break;}
                case 2: {key = 121; break;}
                case 3: {key = 56; break;}
                default: {key = 17; break;}
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

}
