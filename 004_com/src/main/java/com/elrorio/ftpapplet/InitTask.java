/*
 * Runnable that sets up a FileListPanel by installing its model in its table, sizing the columns,
 * then refreshing the listing.
 */
package com.elrorio.ftpapplet;

class InitTask implements Runnable{
	final FileListPanel owner;
	
    InitTask(FileListPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.table.setModel(owner.model);
        // Four relative widths, one per column, that add up to 100 (8 + 48 + 19 + 25).
        owner.setColumnWidths(new double[] {8.0D, 48.0D, 19.0D, 25.0D});
        owner.refresh();
    }
}
