package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;

import java.io.File;
import java.util.concurrent.Callable;

class UploadTask3 implements Callable {

  final OftpFileTransfer transfer;
  final File file;
  final String virtualFilename;
  final TradingPartner destinationPartner;
  final OftpUploadManager uploadManager;
  private static final String AUTHENTICATION_FAILURE = decode("");

  UploadTask3(OftpUploadManager uploadManager, OftpFileTransfer transfer, File file, String virtualFilename,
      TradingPartner destinationPartner) {
    this.uploadManager = uploadManager;
    this.transfer = transfer;
    this.file = file;
    this.virtualFilename = virtualFilename;
    this.destinationPartner = destinationPartner;
  }

  @Override
  public Object call() throws Exception {
    try {
      connectTransfer();
      transfer.upload(file, StringUtils.isNotBlank(virtualFilename)? virtualFilename : file.getName(), false);
      return null;
    } catch (Exception e) {
      OftpUploadManager.reportFailure(uploadManager, destinationPartner.getName(), file.getAbsolutePath(), e);
      throw e;
    } finally {
      disconnectTransfer();
    }
  }

  private void connectTransfer() throws Exception {
    try {
      transfer.connect();
    } catch (FileTransferAuthenticationException e) {
      transfer.getRepository().storeFailure(
          OftpUploadManager.destinationOf(uploadManager, file, transfer),
          file.getAbsolutePath(), AUTHENTICATION_FAILURE
      );
      throw e;
    } catch (FileTransferException e) {
      transfer.getRepository().storeFailure(
          OftpUploadManager.destinationOf(uploadManager, file, transfer),
          file.getAbsolutePath(), ExceptionUtils.messageOf(e)
      );
      throw e;
    }
  }

  private void disconnectTransfer() {
    try {
      transfer.disconnect();
    } catch (Exception e) {
      // ignore
    } finally {
      StreamUtils.closeQuietly(transfer.getDebugStream());
    }
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      chars[index] = (char) (chars[index] ^ (28 ^ mask(index)));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 42;
      case 1:
        return 48;
      case 2:
        return 94;
      case 3:
        return 91;
      case 4:
        return 29;
      case 5:
        return 102;
      default:
        return 121;
    }
  }

}
