package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {

	final EditablePasswordField owner;

	private PopupMouseListener(EditablePasswordField enclosingObject) {
		owner = enclosingObject;
	}

	private void refreshMenuItems() {

		String s = owner.getSelectedText();
		if (s == null) {

			EditablePasswordField.getPasteItem(owner).setEnabled(false);
			EditablePasswordField.getCopyItem(owner).setEnabled(false);

		} else {

			EditablePasswordField.getPasteItem(owner).setEnabled(true);
			EditablePasswordField.getCopyItem(owner).setEnabled(true);

		}

		try {

			if (EditablePasswordField.getClipboardText(owner) != null) {
				EditablePasswordField.getSelectAllItem(owner).setEnabled(true);

			} else {
				EditablePasswordField.getSelectAllItem(owner).setEnabled(false);

			}

		} catch (Exception ex) {
			EditablePasswordField.getSelectAllItem(owner).setEnabled(false);

		}

	}

	public void mouseReleased(MouseEvent e) {

		if (e.isPopupTrigger()) {
			refreshMenuItems();
			EditablePasswordField.getPopupMenu(owner).show(e.getComponent(), e.getX(), e.getY());
		}

	}

	public void mousePressed(MouseEvent e) {

		if (e.isPopupTrigger()) {
			refreshMenuItems();
			EditablePasswordField.getPopupMenu(owner).show(e.getComponent(), e.getX(), e.getY());
		}

	}

}
