package com.elrorio.ftpapplet.gui;

class RowsDeletedFromStartTask implements Runnable {

  final TransferTableModel model;
  final int endIndex;

  RowsDeletedFromStartTask(TransferTableModel model, int endIndex) {
    this.model = model;
    this.endIndex = endIndex;
  }

  @Override
  public void run() {
    model.fireTableRowsDeleted(0, endIndex);
  }
}
