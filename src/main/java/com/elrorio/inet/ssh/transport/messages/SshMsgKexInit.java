package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class SshMsgKexInit
extends Message
implements TransportDispatchable
{
   public static final int TYPE = 20;
   private static final int COOKIE_LENGTH = 16;
   private byte[] cookie;
   private SshNameList kexAlgorithms;
   private SshNameList serverHostKeyAlgorithms;
   private SshNameList clientServerEncryptionAlgorithms;
   private SshNameList serverClientEncryptionAlgorithms;
   private SshNameList clientServerMacAlgorithms;
   private SshNameList serverClientMacAlgorithms;
   private SshNameList clientServerCompressionAlgorithms;
   private SshNameList serverClientCompressionAlgorithms;
   private SshNameList clientServerLanguages;
   private SshNameList serverClientLanguages;
   private SshBoolean firstKexPacketFollows;
   private long reserved;
   private byte[] rawPacket;
   public static int hitCount;
   private static final String[] encodedStrings;

   public static SshMsgKexInit readFrom(InputStream inputStream)
   throws IOException {
      Checks.check( inputStream);
      byte[] arrby = new byte[inputStream.available() + 1];
      arrby[0] = TYPE;
      ReadUtil.read( arrby, 1, arrby.length - 1, inputStream);
      return new SshMsgKexInit(arrby);
   }

   public SshMsgKexInit() {
      super(TYPE);
      this.rawPacket = null;
      this.cookie = new byte[16];
      new SecureRandom().nextBytes(this.cookie);
      this.firstKexPacketFollows = SshBoolean.FALSE;
      this.reserved = 0L;
   }

   public SshMsgKexInit(byte[] arrby) throws IOException {
      super(TYPE);
      int n = hitCount;
      this.rawPacket = arrby;
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(arrby);
      SshByte.readIntFrom( byteArrayInputStream);
      this.setCookie(ReadUtil.read(16, byteArrayInputStream));
      this.setKexAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setServerHostKeyAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setClientServerEncryptionAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setServerClientEncryptionAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setClientServerMacAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setServerClientMacAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setClientServerCompressionAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setServerClientCompressionAlgorithms(SshNameList.readFrom( byteArrayInputStream));
      this.setClientServerLnguages(SshNameList.readFrom( byteArrayInputStream));
      this.setServerClientLanguages(SshNameList.readFrom( byteArrayInputStream));
      this.setFirstKexPacketFollows(SshBoolean.readFrom( byteArrayInputStream));
      this.setReserved(SshUint32.readLongFrom( byteArrayInputStream));
      if (Checks.hitCount != 0) {
         hitCount = n + 1;
      }
   }

   public byte[] getCookie() {
      return this.cookie;
   }

   public void setCookie(byte[] arrby) {
      Checks.check( arrby);
      Checks.check(arrby.length == 16, encodedStrings[0] + arrby.length);
      this.cookie = arrby;
   }

   public SshNameList getKexAlgorithms() {
      return this.kexAlgorithms;
   }

   public void setKexAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.kexAlgorithms = sshNameList;
   }

   public SshNameList getServerHostKeyAlgorithms() {
      return this.serverHostKeyAlgorithms;
   }

   public void setServerHostKeyAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.serverHostKeyAlgorithms = sshNameList;
   }

   public SshNameList getClientServerEncryptionAlgorithms() {
      return this.clientServerEncryptionAlgorithms;
   }

   public void setClientServerEncryptionAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.clientServerEncryptionAlgorithms = sshNameList;
   }

   public SshNameList getServerClientEncryptionAlgorithms() {
      return this.serverClientEncryptionAlgorithms;
   }

   public void setServerClientEncryptionAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.serverClientEncryptionAlgorithms = sshNameList;
   }

   public SshNameList getClientServerMacAlgorithms() {
      return this.clientServerMacAlgorithms;
   }

   public void setClientServerMacAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.clientServerMacAlgorithms = sshNameList;
   }

   public SshNameList getServerClientMacAlgorithms() {
      return this.serverClientMacAlgorithms;
   }

   public void setServerClientMacAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.serverClientMacAlgorithms = sshNameList;
   }

   public SshNameList getClientServerCompressionAlgorithms() {
      return this.clientServerCompressionAlgorithms;
   }

   public void setClientServerCompressionAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.clientServerCompressionAlgorithms = sshNameList;
   }

   public SshNameList getServerClientCompressionAlgorithms() {
      return this.serverClientCompressionAlgorithms;
   }

   public void setServerClientCompressionAlgorithms(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.serverClientCompressionAlgorithms = sshNameList;
   }

   public SshNameList getClientServerLnguages() {
      return this.clientServerLanguages;
   }

   public void setClientServerLnguages(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.clientServerLanguages = sshNameList;
   }

   public SshNameList getServerClientLanguages() {
      return this.serverClientLanguages;
   }

   public void setServerClientLanguages(SshNameList sshNameList) {
      Checks.check( sshNameList);
      this.serverClientLanguages = sshNameList;
   }

   public SshBoolean getFirstKexPacketFollows() {
      return this.firstKexPacketFollows;
   }

   public void setFirstKexPacketFollows(SshBoolean sshBoolean) {
      Checks.check( sshBoolean);
      this.firstKexPacketFollows = sshBoolean;
   }

   public long getReserved() {
      return this.reserved;
   }

   public void setReserved(long l) {
      this.reserved = l;
   }

   @Override
   public void writeTo(OutputStream outputStream) throws IOException {
      // A message parsed from raw bytes is written back as received.
      if (this.rawPacket != null) {
         outputStream.write(this.rawPacket);
         if (hitCount == 0) {
            return;
         }
      }
      super.writeTo(outputStream);
      outputStream.write(this.cookie);
      this.kexAlgorithms.writeTo(outputStream);
      this.serverHostKeyAlgorithms.writeTo(outputStream);
      this.clientServerEncryptionAlgorithms.writeTo(outputStream);
      this.serverClientEncryptionAlgorithms.writeTo(outputStream);
      this.clientServerMacAlgorithms.writeTo(outputStream);
      this.serverClientMacAlgorithms.writeTo(outputStream);
      this.clientServerCompressionAlgorithms.writeTo(outputStream);
      this.serverClientCompressionAlgorithms.writeTo(outputStream);
      this.clientServerLanguages.writeTo(outputStream);
      this.serverClientLanguages.writeTo(outputStream);
      this.firstKexPacketFollows.writeTo(outputStream);
      SshUint32.writeLongTo(this.reserved, outputStream);
   }

   public boolean accept(TransportMessageDispatcher transportMessageDispatcher) {
      return transportMessageDispatcher.onSshMsgKexInit(this);
   }

   @Override
   public String toString() {
      int n = hitCount;
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append(encodedStrings[10]);
      stringBuffer.append(encodedStrings[1]).append(this.kexAlgorithms);
      stringBuffer.append(encodedStrings[13]).append(this.serverHostKeyAlgorithms);
      stringBuffer.append(encodedStrings[11]).append(this.clientServerEncryptionAlgorithms);
      stringBuffer.append(encodedStrings[12]).append(this.serverClientEncryptionAlgorithms);
      stringBuffer.append(encodedStrings[7]).append(this.clientServerMacAlgorithms);
      stringBuffer.append(encodedStrings[8]).append(this.serverClientMacAlgorithms);
      stringBuffer.append(encodedStrings[6]).append(this.clientServerCompressionAlgorithms);
      stringBuffer.append(encodedStrings[5]).append(this.serverClientCompressionAlgorithms);
      stringBuffer.append(encodedStrings[4]).append(this.clientServerLanguages);
      stringBuffer.append(encodedStrings[3]).append(this.serverClientLanguages);
      stringBuffer.append(encodedStrings[2]).append(this.firstKexPacketFollows);
      stringBuffer.append(encodedStrings[9]).append(this.reserved);
      String string = stringBuffer.toString();
      if (n != 0) {
         Checks.hitCount = Checks.hitCount + 1;
      }
      return string;
   }

   static {
      encodedStrings = new String[14];
      SshMsgKexInit.encodedStrings[0] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[1] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[2] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[3] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[4] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[5] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[6] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[7] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[8] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[9] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[10] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[11] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[12] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
      SshMsgKexInit.encodedStrings[13] = SshMsgKexInit.decode(SshMsgKexInit.xorChars(""));
   }

   private static char[] xorChars(String string) {
      char[] arrc = string.toCharArray();
      if (arrc.length < 2 + 0) {
         arrc[0] = (char)(arrc[0] ^ 68 ^ 0);
      }
      return arrc;
   }

   // XORs each char with a key that cycles every five positions.
   private static String decode(char[] arrc) {
      int n = arrc.length;
      int n2 = 0;
      do {
         if (n <= n2) {
            return new String(arrc).intern();
         }
         arrc[n2] = (char)(arrc[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 68 : 6) : 8) : 2) : 18));
         n2++;
      } while (true);
   }
}
