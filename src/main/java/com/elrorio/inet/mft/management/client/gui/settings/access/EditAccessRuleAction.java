/*
 * Swing action that edits the access rule in the selected table row through a dialog and writes
 * the accepted rule back into the same row. The dialog reopens until the user cancels or enters a
 * rule that does not duplicate another row.
 */
package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditAccessRuleAction extends ContextAction {
	private static final String ID = "action.edit";
	private static final String MNEMONIC = "action.edit_mnemonic";
	private static final String INPUT_ERROR = "title.input_error";
	private static final String BAD_MASK_MSG  = "msg.bad_ip_mask";

	private JTable table;

	public EditAccessRuleAction(EventContext context, JTable table) {
		super(context, ID, MNEMONIC);
		Assert.notNull(table);
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		// With no row selected the action does nothing.
		int row = this.table.getSelectedRow();
		if(row == -1) {
			return;
		}
		
		AccessRulesTableModel model = (AccessRulesTableModel)this.table.getModel();		
		IPAccessRule rule = model.get(row);
		AccessRuleDialog dialog = new AccessRuleDialog(this.context, rule);
		boolean canceled = canceled(dialog); 
		while(canceled == false) {
			rule = dialog.getAccessRule();
			// Accept when the rule is unchanged, since contains would otherwise find this very
			// row, or when no row holds an equal rule.
			if(rule.equals(model.get(row)) || !model.contains(rule)) {
				break;	
			}
			
			// Duplicate of another row: report it with the rule's address mask and show the dialog
			// again.
			new Notification(this.context, INPUT_ERROR, BAD_MASK_MSG, 0).show(rule.getAddressMask());
			canceled = this.canceled(dialog);
		}
		if(canceled == false) {
			model.set(row, rule);	
		}	
	}
	
	/**
	 * Shows the dialog, disposes it, then returns its cancel state for the loop to act on.
	 */
	private boolean canceled(AccessRuleDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}
}
