package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class SshMsgKexInit extends Message implements TransportDispatchable {

  public static final int TYPE = 20;

  private static final int COOKIE_SIZE = 16;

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
  private byte[] rawPayload = null;

  public static SshMsgKexInit readFrom(InputStream in) throws IOException {
    Assert.notNull(in);

    byte payload[] = new byte[in.available() + 1];
    payload[0] = TYPE;
    ReadUtil.read(payload, 1, payload.length - 1, in);

    return new SshMsgKexInit(payload);
  }

  public SshMsgKexInit() {
    super(20);
    cookie = new byte[COOKIE_SIZE];
    SecureRandom rnd = new SecureRandom();
    rnd.nextBytes(cookie);
    firstKexPacketFollows = SshBoolean.FALSE;
    reserved = 0x00000000;
  }

  public SshMsgKexInit(byte[] payload) throws IOException {
    super(20);
    rawPayload = payload;
    ByteArrayInputStream is = new ByteArrayInputStream(rawPayload);
    SshByte.readIntFrom(is);
    setCookie(ReadUtil.read(COOKIE_SIZE, is));
    setKexAlgorithms(SshNameList.readFrom(is));
    setServerHostKeyAlgorithms(SshNameList.readFrom(is));
    setClientServerEncryptionAlgorithms(SshNameList.readFrom(is));
    setServerClientEncryptionAlgorithms(SshNameList.readFrom(is));
    setClientServerMacAlgorithms(SshNameList.readFrom(is));
    setServerClientMacAlgorithms(SshNameList.readFrom(is));
    setClientServerCompressionAlgorithms(SshNameList.readFrom(is));
    setServerClientCompressionAlgorithms(SshNameList.readFrom(is));
    setClientServerLnguages(SshNameList.readFrom(is));
    setServerClientLanguages(SshNameList.readFrom(is));
    setFirstKexPacketFollows(SshBoolean.readFrom(is));
    setReserved(SshUint32.readLongFrom(is));
  }

  public byte[] getCookie() {
    return cookie;
  }

  public void setCookie(byte[] cookie) {
    Assert.notNull(cookie);
    Assert.isTrue(cookie.length == COOKIE_SIZE, strings[0] + cookie.length);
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

  public void setClientServerMacAlgorithms(SshNameList clientServerMacAlgorithms) {
    Assert.notNull(clientServerMacAlgorithms);
    this.clientServerMacAlgorithms = clientServerMacAlgorithms;
  }

  public SshNameList getServerClientMacAlgorithms() {
    return serverClientMacAlgorithms;
  }

  public void setServerClientMacAlgorithms(SshNameList serverClientMacAlgorithms) {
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

  public void writeTo(OutputStream out) throws IOException {
    if (rawPayload != null) {
      out.write(rawPayload);
    } else {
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
      firstKexPacketFollows.writeTo(out);
      SshUint32.writeLongTo(reserved, out);
    }
  }

  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgKexInit(this);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[2]);
    buffer.append(strings[5]).append(kexAlgorithms);
    buffer.append(strings[4]).append(serverHostKeyAlgorithms);
    buffer.append(strings[9]).append(clientServerEncryptionAlgorithms);
    buffer.append(strings[8]).append(serverClientEncryptionAlgorithms);
    buffer.append(strings[13]).append(clientServerMacAlgorithms);
    buffer.append(strings[7]).append(serverClientMacAlgorithms);
    buffer.append(strings[3]).append(clientServerCompressionAlgorithms);
    buffer.append(strings[6]).append(serverClientCompressionAlgorithms);
    buffer.append(strings[10]).append(clientServerLanguages);
    buffer.append(strings[12]).append(serverClientLanguages);
    buffer.append(strings[11]).append(firstKexPacketFollows);
    buffer.append(strings[1]).append(reserved);
    return buffer.toString();
  }

  private static final String strings[] = {
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars("")),
          decodeString(decodeChars(""))
  };
  private static char[] decodeChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) { chars[0] ^= 0x69; }
    return chars;
  }
  private static String decodeString(char chars[]) {
    int i = 0;
    for (int length = chars.length; length > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 88 :
                  (i % 5) == 1 ? 77 :
                  (i % 5) == 2 ? 76:
                  (i % 5) == 3 ? 89 : 105;
    }
    return (new String(chars)).intern();
  }
}
