package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.SftpFile2;
import com.elrorio.util.m;

public class SftpFile3 extends SftpFile2 {
   public SftpFile3(String path, SftpClient3 client) {
      super(path, client);
   }

   public SftpFile3(SftpFile3 parent, String child, SftpClient3 client) {
      super(parent, child, client);
   }

   protected SftpFile3(SftpFile3 parent, String child, SftpFileAttributes attrs, SftpClient3 client) {
      super(parent, child, attrs, client);
   }

   public JFile getLinkTarget() throws SftpException {
      SftpClient3 myClient = (SftpClient3)this.client;
      String absPath = myClient.readLink(this.path);
      return myClient.getFile(absPath);
   }

   public void createNewLink(String targetPath) throws SftpException {
      m.a((Object)targetPath);
      if (!this.exists()) {
         ((SftpClient3)this.client).symlink(this.path, targetPath);
         this.initAbsolutePath();
      }

   }
}
