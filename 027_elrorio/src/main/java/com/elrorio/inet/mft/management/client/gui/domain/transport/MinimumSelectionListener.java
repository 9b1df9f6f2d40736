package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SelectableElement;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

public class MinimumSelectionListener extends SelectableListListener {

	private static final String title = decode(toChars(""));
	private static final String message = decode(toChars(""));
	private final EventContext eventContext;

	public MinimumSelectionListener(JList list, EventContext eventContext) {
		super(list);
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
	}

	@Override
	protected boolean changeAllowed(SelectableElement element) {
		if (element.isSelected()) {
			int countSelected = countSelected();
			if (countSelected <= 1)  {
				new Notification(eventContext, title, message, JOptionPane.WARNING_MESSAGE).show();
				return false;
			}
		}
		return true;
	}

	private int countSelected() {
		ListModel model = list.getModel();
		int result = 0;

		// Process listmodel
		for (int i = 0; i < model.getSize(); i++) {
			// Проверяем каждый элемент списка на выделение
			SelectableElement element = (SelectableElement) model.getElementAt(i);

			// Если элемент списка выделен
			if (element.isSelected()) {
				// Увеличиваем счетчик выделенных элементов
				result++;
			}
		}
		return result;
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x7a;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 122;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
