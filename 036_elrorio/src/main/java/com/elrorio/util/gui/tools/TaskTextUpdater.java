package com.elrorio.util.gui.tools;

class TaskTextUpdater implements Runnable {
	final ProgressDialog progressDialog;
	final String task;

	TaskTextUpdater(ProgressDialog progressDialog, String task) {
		this.progressDialog = progressDialog;
		this.task = task;
	}

	@Override
	public void run() {
		progressDialog.dialog.setTaskText(task);
	}
}
