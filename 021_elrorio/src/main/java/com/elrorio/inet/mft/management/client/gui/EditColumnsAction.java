package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditColumnsAction extends ContextAction {

    private static final String name = decrypt(xorChars(""));
    private static final String description = decrypt(xorChars(""));

    private final JTable table;
    private Class rowClass;
    private ObjectProperty[] properties;

    public EditColumnsAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void setColumns(Class rowClass, ObjectProperty[] properties) {
        Assert.notNull(rowClass);
        this.rowClass = rowClass;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public void actionPerformed(ActionEvent event) {
        ActionContextTableModel model = (ActionContextTableModel) table.getModel();
        FocusTracker dialog = new FocusTracker(context, rowClass, properties);
        if (showSelectionDialog(dialog)) return;
        model.setContexts(dialog.getResult());
    }

    private boolean showSelectionDialog(FocusTracker dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] xorChars(String s) {
        char[] original = s.toCharArray();
        if (original.length < 2) original[0] ^= 115;
        return original;
    }

    // XOR-decodes a string constant
    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= (i % 5 == 0 ? 'z' :
                    i % 5 == 1 ? '6' :
                            i % 5 == 2 ? 'J' :
                                    i % 5 == 3 ? 'H' : 's');
        return new String(chars).intern();
    }
}
