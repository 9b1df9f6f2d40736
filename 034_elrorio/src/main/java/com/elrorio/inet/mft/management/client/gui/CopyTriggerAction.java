package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class CopyTriggerAction extends ContextAction {

    public CopyTriggerAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int i = table.getSelectedRow();
        if (i == -1) {
            return;
        }
        TriggerTableModel tableModel = (TriggerTableModel)table.getModel();
        Trigger trigger = tableModel.getTrigger(i);
        Trigger copiedTrigger = new Trigger(trigger);
        StringBuffer newName = new StringBuffer(copyPrefix);
        newName.append(copiedTrigger.getName());
        copiedTrigger.setName(newName.toString());
        tableModel.addTrigger(copiedTrigger);
    }

    private final JTable table;
    private static final String actionName;
    private static final String actionDescription;
                static {
                  actionName = fromXorChars(toXorChars(""));
                  actionDescription = fromXorChars(toXorChars(""));
                }

    private static final String copyPrefix = fromXorChars(toXorChars(""));


    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x00000022 ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 121 : ((i % 5) == 1 ? 5 : ((i % 5) == 2 ? 101 : ((i % 5) == 3 ? 57 : 34)))));
        }
        return new String(cs).intern();
    }
}
