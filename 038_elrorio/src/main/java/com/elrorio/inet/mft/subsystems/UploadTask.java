package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;

import java.io.File;

class UploadTask
  implements Runnable
{
  final OftpFileTransfer transfer;
  final File file;
  final OftpRequestRecord record;
  final OftpSubsystem subsystem;

  UploadTask(OftpSubsystem subsystem, OftpFileTransfer transfer, File file, OftpRequestRecord record)
  {
    this.subsystem = subsystem;
    this.transfer = transfer;
    this.file = file;
    this.record = record;
  }

  @Override
  public void run()
  {
    try {
      this.transfer.connect();
      this.transfer.upload(this.file, this.record.getFilename(), false);
    } catch (Exception e) {
      OftpSubsystem.reportError(this.subsystem, uploadFailedMessage, e);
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

  private static final String uploadFailedMessage;

  // Decodes the message string at class load
  static
  {
    char[] chars = "".toCharArray();
    int charCount = chars.length;
    int index = 0;
    int limit = charCount;
    char[] buffer = chars;
    int key = 2;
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
              xorValue = 35;
              break;
            case 1:
              xorValue = 125;
              break;
            case 2:
              xorValue = 115;
              break;
            case 3:
              xorValue = 83;
              break;
            case 4:
              xorValue = 21;
              break;
            case 5:
              xorValue = 31;
              break;
            default:
              xorValue = 59;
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
        uploadFailedMessage = decoded;
        break;
      }
      checkLimit = 0;
    }
  }
}
