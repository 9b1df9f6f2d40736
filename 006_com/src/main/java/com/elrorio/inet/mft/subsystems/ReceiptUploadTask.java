package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ControlMessage;
import com.elrorio.util.ArrayUtils;

class ReceiptUploadTask implements Runnable {
  @Override
  public void run() {
    try {
      transfer.connect();

      transfer.upload(receipt, ArrayUtils.asString(receipt.originatorIdentification));
    } catch (Exception ex) {
      owner.fail(receiptUploadFailure, ex);
    } finally {
      disconnectQuietly();
    }
  }

  ReceiptUploadTask(MessageSubsystem owner, OftpFileTransfer transfer, ControlMessage receipt) {
    this.owner = owner;
    this.transfer = transfer;
    this.receipt = receipt;
  }

  private void disconnectQuietly() {
    try {
      transfer.disconnect();
    } catch (Exception ignored) {}
  }

  final MessageSubsystem owner;
  final OftpFileTransfer transfer;
  final ControlMessage receipt;
  private static final String receiptUploadFailure;

  // Decodes the XOR-masked failure message
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 11;
          break;
        case 3:
          mask = 7;
          break;
        case 4:
          mask = 37;
          break;
        case 5:
          mask = 16;
          break;
        default:
          mask = 96;
          break;
      }
      chars[i] = (char) (chars[i] ^ (122 ^ mask));
      i++;
    } while (i < chars.length);
    receiptUploadFailure = new String(chars).intern();
  }
}
