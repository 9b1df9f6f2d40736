package com.elrorio.ftpapplet.gui;

class RowUpdatedTask implements Runnable {

  final TransferTableModel model;
  final int index;

  RowUpdatedTask(TransferTableModel model, int index) {
    this.model = model;
    this.index = index;
  }

  @Override
  public void run() {
    model.fireTableRowsUpdated(index, index);
  }
}
