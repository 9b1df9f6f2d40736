package com.elrorio.ftpapplet.gui;

public class SimpleTransferProgress extends TransferProgress {

  public SimpleTransferProgress(String name, String path, int type, long total, long done) {
    super(name, path, type, total, done);
  }

}
