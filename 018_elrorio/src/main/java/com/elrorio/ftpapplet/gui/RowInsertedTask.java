package com.elrorio.ftpapplet.gui;

class RowInsertedTask implements Runnable {

  final TransferTableModel model;
  final int insertedIndex;

  RowInsertedTask(TransferTableModel model, int insertedIndex) {
    this.model = model;
    this.insertedIndex = insertedIndex;
  }

  @Override
  public void run() {
    model.fireTableRowsInserted(insertedIndex, insertedIndex);
  }
}
