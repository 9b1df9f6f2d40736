package com.elrorio.ftpapplet.gui;

class RangeRefreshTask implements Runnable {

  final TransferTableModel model;
  final int startIndex;
  final int endIndex;

  RangeRefreshTask(TransferTableModel model, int startIndex, int endIndex) {
    this.model = model;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  @Override
  public void run() {
    model.fireTableRowsUpdated(startIndex, endIndex);

  }
}
