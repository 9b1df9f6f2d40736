package com.elrorio.ftpapplet;

class RowsUpdateTask implements Runnable {
    final int startIndex;
    final int endIndex;
    final TransferTableModel owner;

    RowsUpdateTask(TransferTableModel transferTableModel, int start, int end) {
        owner = transferTableModel;
        startIndex = start;
        endIndex = end;
    }

    @Override
    public void run() {
        owner.fireTableRowsUpdated(startIndex, endIndex);
    }
}
