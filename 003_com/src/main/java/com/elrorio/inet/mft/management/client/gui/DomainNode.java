package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class DomainNode extends IdentifiableTreeItem2 {

	private static final Icon icon = new ImageIcon(DomainNode.class.getResource(__xor_decode(__toXorChars("")))
			, "");
	private final AccountsPanel firstTab;
	private final AccountTemplateListPanel secondTab;

	private static final String displayText = __xor_decode(__toXorChars(""));

	public DomainNode(EventContext context, DomainDescriptor descriptor) {
		super(context, descriptor.getName());

		AccountTemplateTableModel model = createTemplateModel(descriptor);
		firstTab = new AccountsPanel(context, descriptor.getName(), model);
		secondTab = new AccountTemplateListPanel(context, descriptor.getName(), model);

		tabs.addTab(firstTab.toString(), firstTab);
		tabs.addTab(secondTab.toString(), secondTab);
	}

	public void showMenu(Component c, int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(firstTab.getAddAction());
		item.setFont(item.getFont().deriveFont(Font.PLAIN));
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem(firstTab.getRemoveAction());
		item.setFont(item.getFont().deriveFont(Font.PLAIN));
		menu.add(item);

		menu.show(c, x, y);
	}

	public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return displayText;
	}

	@Override
	public void destroy() {
		firstTab.unregisterEvents();
		super.destroy();
	}

	private AccountTemplateTableModel createTemplateModel(DomainDescriptor descriptor) {
		AccountTemplateTableModel model = new AccountTemplateTableModel(context);

		AccountTemplateServiceDescriptor templateDescriptor =
			(AccountTemplateServiceDescriptor) descriptor.findServiceDescriptor(
					AccountTemplateServiceDescriptor.class);

		if (templateDescriptor == null) {
			templateDescriptor = new AccountTemplateServiceDescriptor();
		}

		model.setTemplates(templateDescriptor.getTemplates());

		return model;
	}

	private static String __xor_decode(char[] data) {
		char[] __data = data;
		int __data_length = __data.length;
		for (int i = 0; i < __data_length; i++) {
			char k;
			switch (i % 5) {
				case 0:
					k = 87; //'W'
					break;
				case 1:
					k = 44; //','
					break;
				case 2:
					k = 44; //','
					break;
				case 3:
					k = 84; //'T'
					break;
				default:
					k = 40; //'('
					break;
			}
			__data[i] ^= k;
		}
		return (new String(__data).intern());
	}
	private static char[] __toXorChars(String s) {
		char[] __bytes = s.toCharArray();
		if (__bytes.length < 2) {
			__bytes[0] = (char)((__bytes[0]) ^ (0x28));
		}
		return __bytes;
	}
}
