package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * GUI action responsible for editing IP access rules.
 */
final class EditIpAccessRuleAction extends ContextAction {

    private JTable table;
    private static final String actionName = xorDecode(toXorChars(""));

    private static final String actionDescription = xorDecode(toXorChars(""));

    private static final String conflictTitle = xorDecode(toXorChars(""));

    private static final String conflictMessage = xorDecode(toXorChars(""));

    public EditIpAccessRuleAction(
            EventContext context, JTable table) {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int objectIndex = table.getSelectedRow();
        if (objectIndex == -1) {
            return;
        }

        IPAccessRuleTableModel model =
                (IPAccessRuleTableModel) table.getModel();

        IPAccessRule originalRule = model.getRule(objectIndex);

        IpAccessRuleDialog dialog =
                new IpAccessRuleDialog(context, originalRule);

        IPAccessRule editedRule;
        do {
            boolean isCanceled = showRuleDialog(dialog);

            if (isCanceled) {
                return;
            }
            
            editedRule = dialog.getRule();

            /* If the edited rule differs from the original one but an equal
             * rule already exists, notify the user and show the dialog again.
             */
            if (!originalRule.equals(editedRule)
                    && model.containsRule(editedRule)) {
                Notification note = new Notification(context, conflictTitle,
                        conflictMessage, 0);
                note.show(editedRule.getAddressMask());
            }
            else {
                break;
            }
        }
        while (!AccessRuleView.flag);

        model.setRule(objectIndex, editedRule);
    }

    private boolean showRuleDialog(IpAccessRuleDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
    private static char[] toXorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char) (ac[0] ^ 0x2d);
		return ac;
	}

	private static String xorDecode(char[] arr) {
		int len = arr.length;
		char[] result = arr;
		for (int i = 0; i < len; i++) {
			char c = result[i];
			int m = i % 5;
			int key;
			switch (m) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 45;
				break;
			}
			result[i] = (char) (c ^ key);
		}
		return new String(result).intern();
	}
}
