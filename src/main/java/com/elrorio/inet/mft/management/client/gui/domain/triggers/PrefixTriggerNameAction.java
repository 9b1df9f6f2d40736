package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class PrefixTriggerNameAction extends ContextAction {

    private static final String name = decodeString(toCharArrayXor(""));
    private static final String description = decodeString(toCharArrayXor(""));
    private static final String prefix = decodeString(toCharArrayXor(""));

    private final JTable table;

    public PrefixTriggerNameAction(EventContext context, JTable table) {
        super(context, name, description);

        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {

        int selectedRow = table.getSelectedRow();

        if (selectedRow == -1) {
            return;
        }

        TriggerTableModel model = (TriggerTableModel) table.getModel();
        Trigger trigger = model.getTrigger(selectedRow);

        Trigger duplicateTrigger = new Trigger(trigger);
        duplicateTrigger.setName(prefix + duplicateTrigger.getName());

        model.addTrigger(duplicateTrigger);
    }

    private static char[] toCharArrayXor(final String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= '&';
        return charArray;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, length = data.length; length > i; i++) {
            char element = data[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 'Q';
                    break;
                case 1:
                    key = '\r';
                    break;
                case 2:
                    key = '`';
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = '&';
                    break;
            }
            data[i] = (char)(element ^ key);
        }
        return new String(data).intern();
    }
}
