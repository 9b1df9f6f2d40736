package com.elrorio.ftpapplet;

public class ServerEntry extends ProgressInfo {
   public ServerEntry(TransferItem transferItem) {
      super(transferItem.getLocalPath(), transferItem.getRemotePath(), transferItem.getDirection(), transferItem.getTransferredBytes(), transferItem.getTotalBytes());
      this.startTime = transferItem.getStartTime();
   }

   public ServerEntry(String localPath, String remotePath, int direction, long transferredBytes, long totalBytes) {
      super(localPath, remotePath, direction, transferredBytes, totalBytes);
   }
}
