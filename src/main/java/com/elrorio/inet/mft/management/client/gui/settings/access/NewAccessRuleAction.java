/*
 * Swing action that asks for a new access rule in a dialog and appends it to the table's model.
 * While the entered rule already exists it shows an error and reopens the dialog; cancelling at
 * any point adds nothing.
 */
package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class NewAccessRuleAction extends ContextAction {
	private static final String ID = "NewAccessRuleAction.ID";
	private static final String MNEMONIC = "NewAccessRuleAction.MNEMONIC";
	private static final String INPUT_ERROR_TITLE  = "NewAccessRuleAction.INPUT_ERROR_TITLE";
	private static final String RULE_EXISTS_MSG  = "NewAccessRuleAction.RULE_EXISTS_MSG";	

	private final JTable table;
	
	public NewAccessRuleAction(EventContext context, JTable table) {
		super(context, ID, MNEMONIC);
		Assert.notNull(table);
		this.table = table;
	}
	
	public void actionPerformed(ActionEvent event) {
		AccessRulesTableModel model = (AccessRulesTableModel)this.table.getModel();
		
		AccessRuleDialog dialog = new AccessRuleDialog(this.context);
		boolean canceled = canceled(dialog); 
		while(canceled == false) {
			IPAccessRule rule = dialog.getAccessRule();
			// Only a rule not yet in the model is added; an equal one is rejected.
			if(!model.contains(rule)) {
				model.add(rule);
				break;
			}
			// Reports the duplicate's address mask, after which the loop shows the dialog again.
			new Notification(
				this.context, 
				INPUT_ERROR_TITLE, 
				RULE_EXISTS_MSG, 
				0
			).show(rule.getAddressMask());
			canceled = this.canceled(dialog);			
		}
	}

	/**
	 * Same show, dispose and check sequence as in the edit action.
	 */
	private boolean canceled(AccessRuleDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}
}
