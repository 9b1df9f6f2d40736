package com.elrorio.ftpapplet;

class RowInsertedNotifier implements Runnable {

    final int insertedIndex;
    final TransferTableModel model;

    RowInsertedNotifier(TransferTableModel model, int endIndex) {
        this.model = model;
        this.insertedIndex = endIndex;
    }

    @Override
    public void run() {
        model.fireTableRowsInserted(insertedIndex, insertedIndex);
    }
}
