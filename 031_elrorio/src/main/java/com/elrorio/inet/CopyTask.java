package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLHandshakeException;

class CopyTask extends TransferTask {

  CopyTask(FtpClient3 client) {
    super(client, 2, null);

    this.client = client;
  }

  @Override
  public long transfer(InputStream srcIn, OutputStream destOut, String remoteFile, int transferType,
                       long skip, long resume)
      throws NetworkException
  {
    boolean f = FtpClient3.invocationCount != 0;
    int bufferSize = client.bufferSize;
    byte[] buffer = new byte[bufferSize];
    int ret = -1;
    long total = 0L;

    try {
      String localPath = "";
      if (client.currentFile != null) {
        localPath = client.currentFile.getAbsolutePath();
      }

      if (skip == 0) {
        client.notifyListeners(new TransferStatusEvent(client, remoteFile, client.currentDirectory,
                                                       localPath, transferType,
                                                       total + resume, 0, skip));
      }

      ret = srcIn.read(buffer);
      while (ret != -1) {
        if (client.isCancelled()) {
          break;
        }

        destOut.write(buffer, 0, ret);
        destOut.flush();

        total += ret;

        client.notifyListeners(new TransferStatusEvent(client, remoteFile, client.currentDirectory,
                                                       localPath, transferType,
                                                       total + resume, ret, skip));

        ret = srcIn.read(buffer);
        if (f) {
          break;
        }
      }
    } catch (IOException e) {
      if (e instanceof SSLHandshakeException) {
        return 0L;      // transfer error
      }
      else {
        throw new NetworkException(e.getMessage(), e);
      }
    }

    return total;
  }

  final FtpClient3 client;

}
