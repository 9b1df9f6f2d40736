package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class DeleteIpRuleAction extends ContextAction {
	private static final String actionName = decodeString(xorChars(""));
	private static final String actionDescription = decodeString(xorChars(""));
	private static final String confirmTitle = decodeString(xorChars(""));
	private static final String confirmMessage = decodeString(xorChars(""));
	private JTable table;
	public DeleteIpRuleAction(EventContext context, JTable table){
		super(context, actionName, actionDescription);
		Assert.notNull(table);
		this.table = table;
	}
	public void actionPerformed(ActionEvent ae) {
		int idx = table.getSelectedRow();
		if(idx == -1) return;
		
		IpAccessRuleTableModel model = (IpAccessRuleTableModel)table.getModel();
		List rules = new ArrayList(Arrays.asList(model.getRules()));
		
		IPAccessRule rule = (IPAccessRule)rules.remove(idx); 
		if(confirmDelete(rule))
			model.setRules((IPAccessRule[])rules.toArray(new IPAccessRule[rules.size()]));
	}
	private boolean confirmDelete(IPAccessRule rule) {
		Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
		return confirmation.show(rule.getAddressMask());
	}
	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 93;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x8 :
	      i % 5 == 1 ? 0x7b :
	      i % 5 == 2 ? 0x26 :
	      i % 5 == 3 ? 0x43 : 0x5d;
	  return new String(chars).intern();
	}
}
