package com.elrorio.util.gui.tools;

class DialogCloser implements Runnable {
	final ProgressDialog progressDialog;

	DialogCloser(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		progressDialog.dialog.setVisible(false);
		progressDialog.dialog.dispose();
	}
}
