package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener implements ActionListener {

	final FileTablePanel owner;

	public void actionPerformed(ActionEvent event) {

		if (event.getActionCommand().equals(
				"")) {
			TransferTask transfertask = FileTablePanel.getTaskSource(owner)
					.getCurrentTask();
			transfertask.getTracker().stop();
			transfertask.getTracker().reset();
			transfertask.getTracker().update();

			return;

		}
		if (event.getActionCommand()
				.equals(
						"")) {
			owner.refreshListing();
			return;
		}
		if (event.getActionCommand()
				.equals(
						"")) {
			FileTablePanel.getTaskSource(owner)
					.getCurrentTask().startTransfer();

			return;
		}
		if (event.getActionCommand()
				.equals(
						"")) {
			owner.toggleOptions();
		}

	}

	private CommandActionListener(FileTablePanel filetablepanel) {
		owner = filetablepanel;

	}

}
