package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditServiceAction extends ContextAction {

	private static final String title = decode(toChars(""));
	private static final String name = decode(toChars(""));

	private static final String conflictTitle = decode(toChars(""));
	private static final String conflictMessage = decode(toChars(""));
	private final JTable table;

	public EditServiceAction(EventContext eventContext, JTable table) {
		super(eventContext, title, name);
		Assert.notNull(table);
		this.table = table;
	}

	public void actionPerformed(ActionEvent event) {
		int selected = table.getSelectedRow();
		if (selected == -1) return;

		ServiceTableModel model = (ServiceTableModel) table.getModel();
		ServiceDescriptor original = model.getDescriptor(selected);

		DescriptorDialog dialog = new DescriptorDialog(context, original);
		while (true) {
			if (runEditDialog(dialog)) return;

			ServiceDescriptor result = dialog.getDescriptor();
			if (!original.equals(result) && model.containsDescriptor(result)) {
				notifyConflict(result);
			} else {
				model.replaceDescriptor(selected, result);
				return;
			}
		}
	}

	private boolean runEditDialog(DescriptorDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private void notifyConflict(ServiceDescriptor item) {
		new Notification(context, conflictTitle, conflictMessage).show(item);
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 8;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 8;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
