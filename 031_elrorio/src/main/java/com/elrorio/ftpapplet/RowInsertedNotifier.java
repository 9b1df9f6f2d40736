package com.elrorio.ftpapplet;

class RowInsertedNotifier implements Runnable {
    final int insertedIndex;
    final TransferTableModel model;

    RowInsertedNotifier(TransferTableModel model, int insertedIndex) {
        this.model = model;
        this.insertedIndex = insertedIndex;
    }

    public void run() {
        model.fireTableRowsInserted(insertedIndex, insertedIndex);
    }
}
