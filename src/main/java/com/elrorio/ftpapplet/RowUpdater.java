package com.elrorio.ftpapplet;

class RowUpdater
        implements Runnable {
    final int index;
    final TransferTableModel model;

    RowUpdater(TransferTableModel model, int row) {
        this.model = model;
        this.index = row;
    }

    @Override
    public void run() {
        this.model.fireTableRowsUpdated(this.index, this.index);
    }
}
