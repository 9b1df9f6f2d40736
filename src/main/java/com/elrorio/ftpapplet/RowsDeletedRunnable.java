package com.elrorio.ftpapplet;

class RowsDeletedRunnable implements Runnable {
	final int endIndex;
	final TransferTableModel model;

	RowsDeletedRunnable(TransferTableModel model, int endIndex) {
		this.model = model;
		this.endIndex = endIndex;
	}

	public void run() {
		model.fireTableRowsDeleted(0, endIndex);
	}

}
