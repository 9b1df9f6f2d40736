package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.packets.SshFxpRename;
import com.elrorio.inet.util.a.a;
import com.elrorio.util.m;

import java.io.IOException;

public class SftpClient2 extends SftpClient {
   public static final int VERSION = 2;
   private static final String text;

   public SftpClient2(a channel, SftpConfiguration conf) throws IOException {
      super(2, channel, conf);
      this.setupReader();
      this.initProtocol();
   }

   protected SftpClient2(int version, a channel, SftpConfiguration conf) throws IOException {
      super(version, channel, conf);
   }

   public JFile getFile(String path) {
      m.a((Object)path);
      return new SftpFile2(path, this);
   }

   public JFile getFile(JFile parent, String child) {
      m.a(parent);
      m.a((Object)child);
      m.a(parent instanceof SftpFile2, text);
      return new SftpFile2((SftpFile2)parent, child, this);
   }

   public JFile getFile(JFile parent, String child, SftpFileAttributes attr) {
      m.a(parent);
      m.a((Object)child);
      m.a(parent instanceof SftpFile2, text);
      return new SftpFile2((SftpFile2)parent, child, attr, this);
   }

   public void rename(String oldName, String newName) throws SftpException {
      this.sendStatusRequest(new SshFxpRename(oldName, newName));
   }

   // Decodes the obfuscated string constant.
   static {
      char[] value = "".toCharArray();
      for (int i = 0; i < value.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 67;
            break;
         case 1:
            key = 100;
            break;
         case 2:
            key = 80;
            break;
         case 3:
            key = 40;
            break;
         default:
            key = 42;
         }

         value[i] = (char)(value[i] ^ key);
      }

      text = (new String(value)).intern();
   }
}
