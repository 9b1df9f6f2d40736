package com.elrorio.inet.sftp.v2.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRename extends SftpPacket implements Dispatchable {
   public static final int TYPE = 18;
   private static final String[] texts;
   private final String oldPath;
   private final String newPath;

   public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
      long id = SshUint32.readLongFrom(in);
      SshFxpRename packet = new SshFxpRename(SshString.readValue(in, charset), SshString.readValue(in, charset));
      packet.setId(id);
      return packet;
   }

   public SshFxpRename(String oldPath, String newPath) {
      super(18);
      m.a((Object)oldPath);
      m.a((Object)newPath);
      this.oldPath = oldPath;
      this.newPath = newPath;
   }

   public String getOldPath() {
      return this.oldPath;
   }

   public String getNewPath() {
      return this.newPath;
   }

   public void writeTo(OutputStream out, String charset) throws IOException {
      super.writeTo(out, charset);
      SshString.writeValue(this.oldPath, charset, out);
      SshString.writeValue(this.newPath, charset, out);
   }

   public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
      m.a(dispatcher);
      return ((PacketDispatcher2)dispatcher).onSshFxpRename(this);
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(texts[2]);
      buf.append(texts[1]).append(this.oldPath);
      buf.append(texts[0]).append(this.newPath);
      return buf.toString();
   }

   // Decodes the obfuscated string constants.
   static {
      String[] decoded = new String[3];
      char[] first = "".toCharArray();
      for (int i = 0; i < first.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 88;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 58;
            break;
         case 3:
            key = 50;
            break;
         default:
            key = 124;
         }

         first[i] = (char)(first[i] ^ key);
      }

      decoded[0] = (new String(first)).intern();
      char[] second = "".toCharArray();
      for (int i = 0; i < second.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 88;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 58;
            break;
         case 3:
            key = 50;
            break;
         default:
            key = 124;
         }

         second[i] = (char)(second[i] ^ key);
      }

      decoded[1] = (new String(second)).intern();
      char[] third = "".toCharArray();
      for (int i = 0; i < third.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 88;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 58;
            break;
         case 3:
            key = 50;
            break;
         default:
            key = 124;
         }

         third[i] = (char)(third[i] ^ key);
      }

      decoded[2] = (new String(third)).intern();
      texts = decoded;
   }
}
