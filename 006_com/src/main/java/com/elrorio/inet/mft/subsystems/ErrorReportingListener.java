package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileTransferServer;
import com.elrorio.inet.mft.ServerErrorListener;

import java.util.concurrent.atomic.AtomicReference;

class ErrorReportingListener implements ServerErrorListener {
  @Override
  public void onError(FileTransferServer server, int code, String message) {
    error.set(new Exception(String.format(errorFormat, code, message)));
  }

  ErrorReportingListener(MessageSubsystem owner, AtomicReference error) {
    this.owner = owner;
    this.error = error;
  }

  final MessageSubsystem owner;
  final AtomicReference error;

  private static final String errorFormat;

  // Decodes the XOR-masked message format
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 87;
          break;
        case 1:
          mask = 68;
          break;
        case 2:
          mask = 116;
          break;
        case 3:
          mask = 61;
          break;
        case 4:
          mask = 73;
          break;
        case 5:
          mask = 53;
          break;
        default:
          mask = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ (114 ^ mask));
      i++;
    } while (i < chars.length);
    errorFormat = new String(chars).intern();
  }
}
