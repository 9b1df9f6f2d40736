package com.elrorio.inet.mft.management.client.gui;

class ShowWindowRunnable implements Runnable {
  final DomainManagerFrame window;

  ShowWindowRunnable(DomainManagerFrame frame) {
    this.window = frame;
  }

  public void run() {
    window.setVisible(true);
  }
}
