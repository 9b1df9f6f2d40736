package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.m;

public class SftpFile2 extends SftpFile {
   private static final String text;

   public SftpFile2(String path, SftpClient2 client) {
      super(path, client);
   }

   public SftpFile2(SftpFile2 parent, String child, SftpClient2 client) {
      super(parent, child, client);
   }

   protected SftpFile2(SftpFile2 parent, String child, SftpFileAttributes attrs, SftpClient2 client) {
      super(parent, child, attrs, client);
   }

   public void renameTo(JFile dest) throws SftpException {
      m.a(dest);
      m.a(dest instanceof SftpFile, text);
      String newPath = dest.getPath();
      ((SftpClient2)this.client).rename(this.path, newPath);
      this.path = newPath;
   }

   // Decodes the obfuscated string constant.
   static {
      char[] value = "".toCharArray();
      for (int i = 0; i < value.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 127;
            break;
         case 1:
            key = 82;
            break;
         case 2:
            key = 12;
            break;
         case 3:
            key = 105;
            break;
         default:
            key = 15;
         }

         value[i] = (char)(value[i] ^ key);
      }

      text = (new String(value)).intern();
   }
}
