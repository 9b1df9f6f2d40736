package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class AssignTriggerAction extends ContextAction {
    private final JTable table;
    private static final char[] keys = {82, 19, 121, 105, 4};
    private static final String[] encodedTexts = {
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer("")),
            decodeText(toCharBuffer(""))
    };

    public AssignTriggerAction(EventContext context, JTable table) {
        super(context, encodedTexts[1], encodedTexts[0]);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        boolean verbose = PropertyPanel.verbose;
        TriggerTableModel model = (TriggerTableModel)table.getModel();
        TriggerSelectionDialog selectDialog = new TriggerSelectionDialog(context);
        Trigger trigger;
        do {
            if (showDialog(selectDialog)) return;

            trigger = selectDialog.getSelectedTrigger();
            if (!model.containsTrigger(trigger)) {
                break;
            }
            new Notification(context,
                    encodedTexts[3],
                    encodedTexts[2],
                    0).show(trigger.getName());
        } while (!verbose);
        model.addTrigger(trigger);
    }

    private boolean showDialog(TriggerSelectionDialog selectDialog) {
        selectDialog.setVisible(true);
        selectDialog.dispose();
        return selectDialog.isCanceled();
    }
    
    private static char[] toCharBuffer(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) b[0] ^= 4;
        return b;
    }

    private static String decodeText(char[] b){
        int counter, len = b.length;
        for (counter = 0; counter < len; counter++) {
            b[counter] = (char)(b[counter] ^ keys[counter % 5]);
        }
        return new String(b).intern();
    }
}
