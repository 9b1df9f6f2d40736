package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ReceiptMessage;
import com.elrorio.util.ArrayUtils;

class ReceiptUploadTask
  implements Runnable
{
  final OftpFileTransfer transfer;
  final ReceiptMessage receipt;
  final OftpSubsystem subsystem;

  ReceiptUploadTask(OftpSubsystem subsystem, OftpFileTransfer transfer, ReceiptMessage receipt)
  {
    this.subsystem = subsystem;
    this.transfer = transfer;
    this.receipt = receipt;
  }

  @Override
  public void run()
  {
    try {
      this.transfer.connect();
      this.transfer.upload(this.receipt, ArrayUtils.asString(this.receipt.data));
    } catch (Exception e) {
      OftpSubsystem.reportError(this.subsystem, receiptUploadFailedMessage, e);
    }
    finally
    {
      disconnectQuietly();
    }
  }

  private void disconnectQuietly() {
    try {
      this.transfer.disconnect();
    }
    catch (Exception e)
    {
    }
  }

  private static final String receiptUploadFailedMessage;

  // Decodes the message string at class load
  static
  {
    char[] chars = "".toCharArray();
    int charCount = chars.length;
    int index = 0;
    int limit = charCount;
    char[] buffer = chars;
    int key = 123;
    int checkLimit;
    if (charCount <= 1) {
      checkLimit = 0;
    } else {
      checkLimit = 1;
    }
    while (true) {
      if (checkLimit == 0) {
        int keyCopy = key;
        char[] target = buffer;
        int position = index;
        while (true) {
          char[] output = target;
          int outputIndex = position;
          int mask = keyCopy;
          char current = target[position];
          int xorValue;
          switch (index % 7) {
            case 0:
              xorValue = 13;
              break;
            case 1:
              xorValue = 64;
              break;
            case 2:
              xorValue = 119;
              break;
            case 3:
              xorValue = 125;
              break;
            case 4:
              xorValue = 64;
              break;
            case 5:
              xorValue = 77;
              break;
            default:
              xorValue = 75;
              break;
          }
          output[outputIndex] = (char) (current ^ (mask ^ xorValue));
          index++;
          if (key != 0) {
            break;
          }
          keyCopy = key;
          target = buffer;
          position = key;
        }
        checkLimit = 1;
        continue;
      }
      int limitCopy = limit;
      char[] bufferCopy = buffer;
      int keySnapshot = key;
      limit = limitCopy;
      if (limitCopy <= index) {
        String decoded = new String(buffer).intern();
        int limitSnapshot = limit;
        receiptUploadFailedMessage = decoded;
        break;
      }
      checkLimit = 0;
    }
  }
}
