/*
 * A file on a version 2 server, which adds rename to SftpFile by having its SftpClient2 send the
 * request.
 */
package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;

public class SftpFile2 extends SftpFile {
  public SftpFile2(String filePath, SftpClient2 client) {
    super(filePath, client);
  }

  public SftpFile2(SftpFile2 parent, String name, SftpClient2 client) {
    super(parent, name, client);
  }

  protected SftpFile2(SftpFile2 parent, String name, SftpFileAttributes attributes, SftpClient2 client) {
    super(parent, name, attributes, client);
  }

  public void renameTo(JFile dest) throws SftpException {
    Assert.notNull(dest);
    Assert.isTrue(dest instanceof SftpFile, "bad file type");
    String destPath = dest.getPath();
    ((SftpClient2) client).rename(path, destPath);
    path = destPath;
  }
}
