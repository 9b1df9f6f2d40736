package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

abstract class TransferTask {

  private final int index;
  final FtpClient3 client;

  private TransferTask(FtpClient3 client, int index) {
    this.client = client;
    this.index = index;
  }

  public int getIndex() {
    return this.index;
  }

  public abstract long transfer(InputStream from, OutputStream to, String path, int type, long offset, long length) throws NetworkException;
}
