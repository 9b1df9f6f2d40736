package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.TransferDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxToggleListener implements ActionListener
{
	final SiteSettingsPanel owner;

	CheckBoxToggleListener(final SiteSettingsPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent actionEvent) {
		final JCheckBox checkBox = (JCheckBox)actionEvent.getSource();
		this.owner.notesField.setEnabled(checkBox.isSelected());
		this.owner.maxConnectionsSpinner.setEnabled(checkBox.isSelected());
		if (checkBox.isSelected()) {
			this.owner.notesField.setText(StringLists.split(TransferDefaults.defaultEntries));
			this.owner.maxConnectionsSpinner.setLongValue(TransferDefaults.defaultLimit);
		}
	}
}
