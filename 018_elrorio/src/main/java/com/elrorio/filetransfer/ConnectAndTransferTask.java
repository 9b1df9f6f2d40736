package com.elrorio.filetransfer;

import java.util.concurrent.Callable;

class ConnectAndTransferTask implements Callable<Object> {

  final ParallelDirectoryTransfer owner;

  ConnectAndTransferTask(ParallelDirectoryTransfer owner) {
    this.owner = owner;
  }

  @Override
  public Object call() throws Exception {
    try {
      owner.ensureConnected();
      owner.transferTree(owner.tree);
      return null;
    } catch (Exception e) {
      owner.disconnectQuietly();
      throw e;
    }
  }
}
