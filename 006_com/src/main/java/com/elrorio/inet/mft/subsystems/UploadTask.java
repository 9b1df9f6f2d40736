package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;

import java.io.File;

class UploadTask implements Runnable {

  @Override
  public void run() {
    try {
      transfer.connect();

      transfer.upload(file, record.getFilename(), false);
    } catch (Exception ex) {
      owner.fail(uploadFailure, ex);
    } finally {
      disconnectQuietly();
    }
  }

  UploadTask(MessageSubsystem owner, OftpFileTransfer transfer, File file, OftpRequestRecord record) {
    this.owner = owner;
    this.transfer = transfer;
    this.file = file;
    this.record = record;
  }

  private void disconnectQuietly() {
    try {
      transfer.disconnect();
    } catch (Exception ignored) {}
  }

  final MessageSubsystem owner;
  final OftpFileTransfer transfer;
  final File file;
  final OftpRequestRecord record;
  private static final String uploadFailure;

  // Decodes the XOR-masked failure message
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 81;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 3;
          break;
        case 3:
          mask = 16;
          break;
        case 4:
          mask = 52;
          break;
        case 5:
          mask = 76;
          break;
        default:
          mask = 109;
          break;
      }
      chars[i] = (char) (chars[i] ^ (86 ^ mask));
      i++;
    } while (i < chars.length);
    uploadFailure = new String(chars).intern();
  }
}
