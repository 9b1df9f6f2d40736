package com.elrorio.ftpapplet;

class RowUpdateTask implements Runnable {
    final int index;
    final TransferTableModel tableModel;

    RowUpdateTask(TransferTableModel model, int rowIndex) {
        tableModel = model;
        index = rowIndex;
    }

    public void run() {
        tableModel.fireTableRowsUpdated(index, index);
    }
}
