package com.elrorio.inet;

import com.elrorio.inet.ssh.types.SshNameList;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class KexInitPacket extends Message implements MessageFilter {

  public static final int MESSAGE_ID = 20;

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

  private byte[] rawBytes = null;

  public static KexInitPacket readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    byte[] bytes = new byte[in.available() + 1];
    bytes[0] = (byte) MESSAGE_ID;
    ReadUtil.read(bytes, 1, bytes.length - 1, in);
    return new KexInitPacket(bytes);
  }

  public KexInitPacket() {
    super(MESSAGE_ID);
    cookie = new byte[COOKIE_LENGTH];
    new SecureRandom().nextBytes(cookie);
    firstKexPacketFollows = SshBoolean.FALSE;
    reserved = 0;
  }

  public KexInitPacket(byte[] bytes) throws IOException {
    super(MESSAGE_ID);
    rawBytes = bytes;
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    UnsignedByte.readUnsignedByte(in);
    setCookie(ReadUtil.read(COOKIE_LENGTH, in));
    setKexAlgorithms(SshNameList.readFrom(in));
    setServerHostKeyAlgorithms(SshNameList.readFrom(in));
    setClientServerEncryptionAlgorithms(SshNameList.readFrom(in));
    setServerClientEncryptionAlgorithms(SshNameList.readFrom(in));
    setClientServerMacAlgorithms(SshNameList.readFrom(in));
    setServerClientMacAlgorithms(SshNameList.readFrom(in));
    setClientServerCompressionAlgorithms(SshNameList.readFrom(in));
    setServerClientCompressionAlgorithms(SshNameList.readFrom(in));
    setClientServerLnguages(SshNameList.readFrom(in));
    setServerClientLanguages(SshNameList.readFrom(in));
    setFirstKexPacketFollows(SshBoolean.readValue(in));
    setReserved(UnsignedInt.readUnsignedIntChecked(in));
    if (AbstractEvent.swapPending) {
      instanceCount++;
    }
  }

  public byte[] getCookie() {
    return cookie;
  }

  public void setCookie(byte[] cookie) {
    Assert.notNull(cookie);
    Assert.isTrue(cookie.length == COOKIE_LENGTH, STRINGS[13] + cookie.length);
    this.cookie = cookie;
  }

  public SshNameList getKexAlgorithms() {
    return kexAlgorithms;
  }

  public void setKexAlgorithms(SshNameList kexAlgorithms) {
    Assert.notNull(kexAlgorithms);
    this.kexAlgorithms = kexAlgorithms;
  }

  public SshNameList getServerHostKeyAlgorithms() {
    return serverHostKeyAlgorithms;
  }

  public void setServerHostKeyAlgorithms(SshNameList serverHostKeyAlgorithms) {
    Assert.notNull(serverHostKeyAlgorithms);
    this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
  }

  public SshNameList getClientServerEncryptionAlgorithms() {
    return clientServerEncryptionAlgorithms;
  }

  public void setClientServerEncryptionAlgorithms(
      SshNameList clientServerEncryptionAlgorithms) {
    Assert.notNull(clientServerEncryptionAlgorithms);
    this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
  }

  public SshNameList getServerClientEncryptionAlgorithms() {
    return serverClientEncryptionAlgorithms;
  }

  public void setServerClientEncryptionAlgorithms(
      SshNameList serverClientEncryptionAlgorithms) {
    Assert.notNull(serverClientEncryptionAlgorithms);
    this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
  }

  public SshNameList getClientServerMacAlgorithms() {
    return clientServerMacAlgorithms;
  }

  public void setClientServerMacAlgorithms(
      SshNameList clientServerMacAlgorithms) {
    Assert.notNull(clientServerMacAlgorithms);
    this.clientServerMacAlgorithms = clientServerMacAlgorithms;
  }

  public SshNameList getServerClientMacAlgorithms() {
    return serverClientMacAlgorithms;
  }

  public void setServerClientMacAlgorithms(
      SshNameList serverClientMacAlgorithms) {
    Assert.notNull(serverClientMacAlgorithms);
    this.serverClientMacAlgorithms = serverClientMacAlgorithms;
  }

  public SshNameList getClientServerCompressionAlgorithms() {
    return clientServerCompressionAlgorithms;
  }

  public void setClientServerCompressionAlgorithms(
      SshNameList clientServerCompressionAlgorithms) {
    Assert.notNull(clientServerCompressionAlgorithms);
    this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
  }

  public SshNameList getServerClientCompressionAlgorithms() {
    return serverClientCompressionAlgorithms;
  }

  public void setServerClientCompressionAlgorithms(
      SshNameList serverClientCompressionAlgorithms) {
    Assert.notNull(serverClientCompressionAlgorithms);
    this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
  }

  public SshNameList getClientServerLnguages() {
    return clientServerLanguages;
  }

  public void setClientServerLnguages(SshNameList clientServerLanguages) {
    Assert.notNull(clientServerLanguages);
    this.clientServerLanguages = clientServerLanguages;
  }

  public SshNameList getServerClientLanguages() {
    return serverClientLanguages;
  }

  public void setServerClientLanguages(SshNameList serverClientLanguages) {
    Assert.notNull(serverClientLanguages);
    this.serverClientLanguages = serverClientLanguages;
  }

  public SshBoolean getFirstKexPacketFollows() {
    return firstKexPacketFollows;
  }

  public void setFirstKexPacketFollows(SshBoolean firstKexPacketFollows) {
    Assert.notNull(firstKexPacketFollows);
    this.firstKexPacketFollows = firstKexPacketFollows;
  }

  public long getReserved() {
    return reserved;
  }

  public void setReserved(long reserved) {
    this.reserved = reserved;
  }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    if (rawBytes != null) {
      out.write(rawBytes);
      if (instanceCount == 0)
        return;
    }
    super.writeTo(out);
    out.write(cookie);
    kexAlgorithms.writeTo(out);
    serverHostKeyAlgorithms.writeTo(out);
    clientServerEncryptionAlgorithms.writeTo(out);
    serverClientEncryptionAlgorithms.writeTo(out);
    clientServerMacAlgorithms.writeTo(out);
    serverClientMacAlgorithms.writeTo(out);
    clientServerCompressionAlgorithms.writeTo(out);
    serverClientCompressionAlgorithms.writeTo(out);
    clientServerLanguages.writeTo(out);
    serverClientLanguages.writeTo(out);
    firstKexPacketFollows.write(out);
    UnsignedInt.writeUnsignedIntChecked(reserved, out);
  }

  public boolean accept(MessageVisitor visitor) {
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    int state = instanceCount;
    StringBuffer buffer = new StringBuffer();
    buffer.append(STRINGS[8]);
    buffer.append(STRINGS[0]).append(kexAlgorithms);
    buffer.append(STRINGS[7]).append(serverHostKeyAlgorithms);
    buffer.append(STRINGS[9]).append(clientServerEncryptionAlgorithms);
    buffer.append(STRINGS[1]).append(serverClientEncryptionAlgorithms);
    buffer.append(STRINGS[3]).append(clientServerMacAlgorithms);
    buffer.append(STRINGS[5]).append(serverClientMacAlgorithms);
    buffer.append(STRINGS[11]).append(clientServerCompressionAlgorithms);
    buffer.append(STRINGS[6]).append(serverClientCompressionAlgorithms);
    buffer.append(STRINGS[2]).append(clientServerLanguages);
    buffer.append(STRINGS[10]).append(serverClientLanguages);
    buffer.append(STRINGS[12]).append(firstKexPacketFollows);
    buffer.append(STRINGS[4]).append(reserved);
    String rc = buffer.toString();
    if (state != 0)
      AbstractEvent.swapPending = !AbstractEvent.swapPending;
    return rc;
  }

  public static int instanceCount = 0;

  static {
    String[] decodedStrings = new String[14];
    decodedStrings[0] = decode(prepare(""));
    decodedStrings[1] = decode(prepare(""));
    decodedStrings[2] = decode(prepare(""));
    decodedStrings[3] = decode(prepare(""));
    decodedStrings[4] = decode(prepare(""));
    decodedStrings[5] = decode(prepare(""));
    decodedStrings[6] = decode(prepare(""));
    decodedStrings[7] = decode(prepare(""));
    decodedStrings[8] = decode(prepare(""));
    decodedStrings[9] = decode(prepare(""));
    decodedStrings[10] = decode(prepare(""));
    decodedStrings[11] = decode(prepare(""));
    decodedStrings[12] = decode(prepare(""));
    decodedStrings[13] = decode(prepare(""));
    STRINGS = decodedStrings;
  }

  private static final String[] STRINGS;

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6d;
    }
    return chars;
  }

  // Decodes the XOR-masked string constants.
  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 109;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
