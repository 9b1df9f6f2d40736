package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveTriggerAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private static final String confirmTitle;
    private static final String confirmMessage;

    static {
        actionName = decodeString(toXorChars(""));
        confirmTitle = decodeString(toXorChars(""));
        confirmMessage = decodeString(toXorChars(""));
        actionDescription = decodeString(toXorChars(""));

    }

    private final JTable table;

    public RemoveTriggerAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);

        this.table = table;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) return;

        TriggerDataModel dataModel = (TriggerDataModel) table.getModel();
        Trigger trigger = dataModel.getTrigger(row);

        if (confirmRemoval(trigger)) {
            dataModel.removeTrigger(row);
        }
    }

    private boolean confirmRemoval(Trigger trigger) {
        Confirmation confirm = new Confirmation(context, confirmTitle, confirmMessage);
        return confirm.show(trigger.getName());
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0 ^ 35;
            chars[0] = (char) (i ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int aligned = chars.length;
        for (int i = 0; aligned > i; i++) {
            int aligner;
            switch (i % 5) {
                case 0:
                    aligner = 12;
                    break;
                case 1:
                    aligner = 1;
                    break;
                case 2:
                    aligner = 76;
                    break;
                case 3:
                    aligner = 5;
                    break;
                default:
                    aligner = 35;
            }
            chars[i] = (char) (chars[i] ^ aligner);
        }
        return new String(chars).intern();
    }
}
