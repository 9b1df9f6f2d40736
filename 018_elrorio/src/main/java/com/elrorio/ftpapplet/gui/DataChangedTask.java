package com.elrorio.ftpapplet.gui;

class DataChangedTask implements Runnable {

  final TransferTableModel model;

  DataChangedTask(TransferTableModel model) {
    this.model = model;
  }

  @Override
  public void run() {
    model.fireTableDataChanged();
  }
}
