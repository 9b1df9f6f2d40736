package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class TriggerDeleteAction extends ContextAction {
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String actionName = decode(toChars(""));
    private static final String actionDescription = decode(toChars(""));
    private static final String confirmTitle = decode(toChars(""));
    private static final String confirmMessage = decode(toChars(""));

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final JTable table;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public TriggerDeleteAction(EventContext context, JTable table) {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        TriggerTableModel model = (TriggerTableModel) table.getModel();
        Trigger trigger = model.getTrigger(row);
        if (confirmDelete(trigger)) {
            model.removeTrigger(row);
        }
    }

    private boolean confirmDelete(Trigger trigger) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(trigger.getName());
    }

    private static char[] toChars(String src) {
        char c[] = src.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x7e;
        return c;
    }

    private static String decode(char[] chars) {
        for (int ci = 0, cln = chars.length; ci < cln; ci++) {
            chars[ci] = (char) (chars[ci] ^ ((ci % 5) == 0 ? 0x03 : (ci % 5) == 1 ? 0x2d : (ci % 5) == 2 ? 0x3b : (ci % 5) == 3 ? 0x3c : 0x7e));
        }
        return new String(chars).intern();
    }
}
