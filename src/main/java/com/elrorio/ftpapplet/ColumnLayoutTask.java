package com.elrorio.ftpapplet;

class ColumnLayoutTask implements Runnable {

	final private FileListPanel panel;

	ColumnLayoutTask(final FileListPanel panel) {
		super();

		this.panel = panel;
	}

	public void run() {
		this.panel.tableModel.setRows(this.panel.rows);
		final double[] values = new double[] {8, 48, 19, 25};
		this.panel.setColumnWidths(values);
		this.panel.installHeaderRenderers();
	}
}
