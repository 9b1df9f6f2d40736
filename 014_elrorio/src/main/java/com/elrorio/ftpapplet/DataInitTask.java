package com.elrorio.ftpapplet;

class DataInitTask implements Runnable {

  final FileBrowserView chart;

  DataInitTask(FileBrowserView chart) {
    this.chart = chart;
  }

  public void run() {
    FileBrowserView.getTable(chart).setModel(FileBrowserView.getTableModel(chart));
    // column widths in percent
    double[] m = {8.0d, 48.0d, 19.0d, 25.0d};
    chart.setColumnWidths(m);
    chart.refresh();
  }
}
