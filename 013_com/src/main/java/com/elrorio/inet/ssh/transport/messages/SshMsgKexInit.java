/*
 * Holds an SSH key-exchange init message (type 20): a 16-byte random cookie, ten name lists of
 * proposed algorithms and languages, the first-kex-packet-follows flag and a reserved uint32. A
 * locally built message starts from the no-argument constructor and is filled through the setters.
 * A received one is parsed from its serialized bytes, which are kept and written back unchanged.
 * That matters because DHKeyExchange.encode feeds writeTo output into the exchange hash, which
 * both peers must compute over identical bytes.
 */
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

  /**
   * Required cookie size; setCookie rejects any other length.
   */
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
  private SshNameList clientServerLnguages;
  private SshNameList serverClientLanguages;
  private SshBoolean firstKexPacketFollows;
  private long reserved;

  /**
   * Exact bytes of a received message, type byte first, or null for a locally built one. While it
   * is set, writeTo emits these bytes and ignores the fields.
   */
  private byte[] serialized = null;

  /**
   * Takes every byte currently available on the stream as this message's payload. The array is
   * sized available()+1, the type byte goes first and the rest is read in; for example, 150
   * available bytes give a 151-byte array. Any further bytes already available would be swallowed
   * into this message.
   */
  public static SshMsgKexInit readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    byte[] seralized = new byte[in.available() + 1];
    seralized[0] = (byte)TYPE;
    ReadUtil.read(seralized, 1, seralized.length - 1, in);
    return new SshMsgKexInit(seralized);
  }

  /**
   * Fills in a fresh cookie from SecureRandom, a false flag and a zero reserved field. All ten
   * name lists stay null, so each must be set before writeTo, whose field branch dereferences
   * them.
   */
  public SshMsgKexInit() {
    super(TYPE);
    cookie = new byte[COOKIE_LENGTH];
    new SecureRandom().nextBytes(cookie);
    firstKexPacketFollows = SshBoolean.FALSE;
    reserved = 0;
  }
  
  public SshMsgKexInit(byte[] serialized) throws IOException {
    super(TYPE);
    // Stored before parsing, so writeTo will reproduce the exact input even if it held bytes
    // beyond the parsed fields.
    this.serialized = serialized;
    ByteArrayInputStream in = new ByteArrayInputStream(serialized);
    // Skips the leading type byte that readFrom placed at index 0.
    SshByte.readIntFrom(in);

    // Fields are read in wire order through the setters, so the non-null and cookie-length checks
    // also apply to parsed input.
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
    setFirstKexPacketFollows(SshBoolean.readFrom(in));
    // This is the last parsed field; any trailing bytes in serialized are not read, yet writeTo
    // still writes them back.
    setReserved(SshUint32.readLongFrom(in));
  }

  public byte[] getCookie() {
    return cookie;
  }
  
  public void setCookie(byte[] cookie) {
    Assert.notNull(cookie);
    // For example, an 8-byte array fails here with "bad cookie length: 8".
    Assert.isTrue(cookie.length == COOKIE_LENGTH, 
                  "bad cookie length: " + cookie.length);
    this.cookie = cookie;
  }

  public SshNameList getKexAlgorithms() {
    return kexAlgorithms;
  }

  /**
   * Like every name-list setter here, this rejects null through Assert.notNull.
   */
  public void setKexAlgorithms(SshNameList kexAlgorithms) {
    Assert.notNull(kexAlgorithms);
    this.kexAlgorithms = kexAlgorithms;
  }

  public SshNameList getServerHostKeyAlgorithms() {
    return serverHostKeyAlgorithms;
  }

  public void setServerHostKeyAlgorithms(
                                         SshNameList serverHostKeyAlgorithms) {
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
    return clientServerLnguages;
  }

  public void setClientServerLnguages(SshNameList clientServerLnguages) {
    Assert.notNull(clientServerLnguages);
    this.clientServerLnguages = clientServerLnguages;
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

  /**
   * No range check is made; the value is written with writeLongTo.
   */
  public void setReserved(long reserved) {
    this.reserved = reserved;
  }

  /**
   * Setter calls made after parsing do not change the output, because the serialized branch
   * ignores the fields. The field branch must keep the same order as the parsing constructor.
   */
  public void writeTo(OutputStream out) throws IOException {
    if (serialized != null) {
      out.write(serialized);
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
      clientServerLnguages.writeTo(out);
      serverClientLanguages.writeTo(out);
      firstKexPacketFollows.writeTo(out);
      SshUint32.writeLongTo(reserved, out);
    }
  }

  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgKexInit(this);
  }

  /**
   * The cookie and the serialized bytes are left out of the text form.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("SSH_MSG_KEXINIT");
    buf.append(", kex algorithms: ").append(kexAlgorithms);
    buf.append(", server host key algorithms: ").append(serverHostKeyAlgorithms);
    buf.append(", client-server encryption algorithms: ").append(clientServerEncryptionAlgorithms);
    buf.append(", server-client encryption algorithms: ").append(serverClientEncryptionAlgorithms);
    buf.append(", client-server mac algorithms: ").append(clientServerMacAlgorithms);
    buf.append(", server-client mac algorithms: ").append(serverClientMacAlgorithms);
    buf.append(", client-server compression algorithms: ").append(clientServerCompressionAlgorithms);
    buf.append(", server-client compression algorithms: ").append(serverClientCompressionAlgorithms);
    buf.append(", client-server languages: ").append(clientServerLnguages);
    buf.append(", server-client languages: ").append(serverClientLanguages);
    buf.append(", first kex packet follows: ").append(firstKexPacketFollows);
    buf.append(", reserved: ").append(reserved);
    return buf.toString();
  }

}
