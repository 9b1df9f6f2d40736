package com.elrorio.ftpapplet;

class RowDeletedNotifier implements Runnable {

    final int endIndex;
    final TransferTableModel model;

    RowDeletedNotifier(TransferTableModel model, int endIndex) {
        this.model = model;
        this.endIndex = endIndex;
    }

    @Override
    public void run() {
        model.fireTableRowsDeleted(0, endIndex);
    }
}
