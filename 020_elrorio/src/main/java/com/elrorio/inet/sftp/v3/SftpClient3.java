package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;
import com.elrorio.inet.util.a.a;
import com.elrorio.util.m;

import java.io.IOException;

public class SftpClient3 extends SftpClient2 {
   public static final int VERSION = 3;
   private static final String[] texts;

   public SftpClient3(a channel, SftpConfiguration conf) throws IOException {
      super(3, channel, conf);
      this.setupReader();
      this.initProtocol();
   }

   protected SftpClient3(int version, a channel, SftpConfiguration conf) throws IOException {
      super(version, channel, conf);
   }

   protected void setupReader() {
      super.setupReader();
      this.registerPacket(101, SshFxpStatus2.class);
   }

   public JFile getFile(String path) {
      m.a((Object)path);
      return new SftpFile3(path, this);
   }

   public JFile getFile(JFile parent, String child) {
      m.a(parent);
      m.a((Object)child);
      m.a(parent instanceof SftpFile3, texts[0]);
      return new SftpFile3((SftpFile3)parent, child, this);
   }

   public JFile getFile(JFile parent, String child, SftpFileAttributes attr) {
      m.a(parent);
      m.a((Object)child);
      m.a(parent instanceof SftpFile3, texts[0]);
      return new SftpFile3((SftpFile3)parent, child, attr, this);
   }

   public String readLink(String path) throws SftpException {
      SshFxpReadlink request = new SshFxpReadlink(path);
      SftpPacket response = this.sendRequest(request);
      this.assertNoError(request, response);
      if (!(response instanceof SshFxpName)) {
         throw new RequestException(texts[2], request, response);
      } else {
         SftpName[] names = ((SshFxpName)response).getNames();
         if (names.length == 0) {
            throw new RequestException(texts[1], request, response);
         } else {
            return names[0].getFileName(this.getCharset());
         }
      }
   }

   public void symlink(String src, String dest) throws SftpException {
      SshFxpSymlink request = new SshFxpSymlink(src, dest);
      this.sendStatusRequest(request);
   }

   protected void assertNoError(SftpPacket request, SftpPacket response) throws RequestException {
      if (response instanceof SshFxpStatus2) {
         SshFxpStatus2 status = (SshFxpStatus2)response;
         throw new RequestException(status.getMessage(), request, response);
      }
   }

   protected void assertStatusOK(SftpPacket request, SftpPacket response) throws RequestException {
      if (!(response instanceof SshFxpStatus2)) {
         throw new RequestException(texts[2], request, response);
      } else {
         SshFxpStatus2 status = (SshFxpStatus2)response;
         if (status.getCode() != 0) {
            throw new RequestException(status.getMessage(), request, response);
         }
      }
   }

   // Decodes the obfuscated string constants.
   static {
      String[] decoded = new String[3];
      char[] first = "".toCharArray();
      for (int i = 0; i < first.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 41;
            break;
         case 1:
            key = 59;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 68;
            break;
         default:
            key = 27;
         }

         first[i] = (char)(first[i] ^ key);
      }

      decoded[0] = (new String(first)).intern();
      char[] second = "".toCharArray();
      for (int i = 0; i < second.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 41;
            break;
         case 1:
            key = 59;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 68;
            break;
         default:
            key = 27;
         }

         second[i] = (char)(second[i] ^ key);
      }

      decoded[1] = (new String(second)).intern();
      char[] third = "".toCharArray();
      for (int i = 0; i < third.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 41;
            break;
         case 1:
            key = 59;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 68;
            break;
         default:
            key = 27;
         }

         third[i] = (char)(third[i] ^ key);
      }

      decoded[2] = (new String(third)).intern();
      texts = decoded;
   }
}
