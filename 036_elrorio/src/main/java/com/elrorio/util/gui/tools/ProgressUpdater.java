package com.elrorio.util.gui.tools;

class ProgressUpdater implements Runnable {
	final ProgressDialog progressDialog;
	final int progress;

	ProgressUpdater(ProgressDialog progressDialog, int progress) {
		this.progressDialog = progressDialog;
		this.progress = progress;
	}

	@Override
	public void run() {
		progressDialog.dialog.setProgressValue(progress);
	}
}
