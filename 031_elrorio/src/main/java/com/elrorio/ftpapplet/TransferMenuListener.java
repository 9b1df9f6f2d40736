package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransferMenuListener implements ActionListener
{
	final TransferContextMenuController controller;
	final TransferPopupMenu owner;
	private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

	TransferMenuListener(final TransferPopupMenu owner, final TransferContextMenuController controller) {
		this.owner = owner;
		this.controller = controller;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		boolean b = TransferItem.activeCount == 0;
		final String actionCommand = actionEvent.getActionCommand();
		if (actionCommand.equals(TransferMenuListener.strings[7])) {
			this.controller.cancelTransfer();
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[1])) {
			this.controller.retryTransfer();
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[3])) {
			this.controller.removeTransfers(true);
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[6])) {
			this.controller.clearTransfers(true);
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[2])) {
			this.controller.removeTransfers(false);
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[4])) {
			this.controller.clearTransfers(false);
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[5])) {
			this.controller.openLocation();
			if (b) {
				return;
			}
		}
		if (actionCommand.equals(TransferMenuListener.strings[0])) {
			this.controller.showProperties();
		}
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 11;
		return c;
	}

	private static String fromXorChars(char[] c) {
		for (int i = 0; c.length > i; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 11;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}

}
