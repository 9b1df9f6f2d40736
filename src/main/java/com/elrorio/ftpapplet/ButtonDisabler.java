package com.elrorio.ftpapplet;

class ButtonDisabler implements Refreshable
{
	final ActionButtonPanel owner;

	ButtonDisabler(final ActionButtonPanel owner) {
		this.owner = owner;
	}

	public void refresh() {
		this.owner.reconnectButton.setEnabled(false);
		this.owner.uploadButton.setEnabled(false);
		this.owner.refreshButton.setEnabled(false);
		if (this.owner.downloadButton != null) {
			this.owner.downloadButton.setEnabled(false);
		}
	}
}
