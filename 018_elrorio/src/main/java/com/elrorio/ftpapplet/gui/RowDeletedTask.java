package com.elrorio.ftpapplet.gui;

class RowDeletedTask implements Runnable {

  final TransferTableModel model;
  final int index;

  RowDeletedTask(TransferTableModel model, int index) {
    this.model = model;
    this.index = index;
  }

  @Override
  public void run() {
    model.fireTableRowsDeleted(index, index);
  }
}
