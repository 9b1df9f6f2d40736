package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Key exchange init message, carrying the lists of supported algorithms.


      byte         SSH_MSG_KEXINIT
      byte[16]     cookie
      name-list    kex_algorithms
      name-list    server_host_key_algorithms
      name-list    encryption_algorithms_client_to_server
      name-list    encryption_algorithms_server_to_client
      name-list    mac_algorithms_client_to_server
      name-list    mac_algorithms_server_to_client
      name-list    compression_algorithms_client_to_server
      name-list    compression_algorithms_server_to_client
      name-list    languages_client_to_server
      name-list    languages_server_to_client
      boolean      first_kex_packet_follows
      uint32       reserved

 */
public class SshMsgKexInit
  extends Message
  implements TransportDispatchable
{


  public static final int TYPE = 20;


  private static final String[] encodedStrings = new String[] {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };


  private static final int cookieLength = 16;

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

  private byte[] rawPacket = null;

  public static int instanceCount;


  public static SshMsgKexInit readFrom(InputStream in) throws IOException {
    // create raw packet and pass to new instance; the first byte is the message type.
    Assert.notNull(in);
    byte[] rawPacket = new byte[in.available() + 1];
    rawPacket[0] = TYPE;
    ReadUtil.read(rawPacket, 1, rawPacket.length - 1, in);
    return new SshMsgKexInit(rawPacket);
  }


  public SshMsgKexInit() {
    super(TYPE);
    cookie = new byte[cookieLength];
    new SecureRandom().nextBytes(cookie);
    firstKexPacketFollows = SshBoolean.FALSE;
    reserved = 0;
  }


  public SshMsgKexInit(byte[] rawPacket)
    throws IOException
  {
    super(TYPE);
    this.rawPacket = rawPacket;
    ByteArrayInputStream in = new ByteArrayInputStream(rawPacket);
    SshByte.readIntFrom(in);
    setCookie(ReadUtil.read(cookieLength, in));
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
    setReserved(SshUint32.readLongFrom(in));

    if (AbstractEvent.flag) {
      instanceCount++;
    }
  }


  public byte[] getCookie() {
    return cookie;
  }

  public void setCookie(byte[] cookie) {
    Assert.notNull(cookie);
    Assert.isTrue(cookie.length == cookieLength, encodedStrings[13] + cookie.length);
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
    SshNameList clientServerEncryptionAlgorithms
  )
  {
    Assert.notNull(clientServerEncryptionAlgorithms);
    this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
  }


  public SshNameList getServerClientEncryptionAlgorithms() {
    return serverClientEncryptionAlgorithms;
  }

  public void setServerClientEncryptionAlgorithms(
    SshNameList serverClientEncryptionAlgorithms
  )
  {
    Assert.notNull(serverClientEncryptionAlgorithms);
    this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
  }


  public SshNameList getClientServerMacAlgorithms() {
    return clientServerMacAlgorithms;
  }

  public void setClientServerMacAlgorithms(
    SshNameList clientServerMacAlgorithms
  )
  {
    Assert.notNull(clientServerMacAlgorithms);
    this.clientServerMacAlgorithms = clientServerMacAlgorithms;
  }


  public SshNameList getServerClientMacAlgorithms() {
    return serverClientMacAlgorithms;
  }

  public void setServerClientMacAlgorithms(
    SshNameList serverClientMacAlgorithms
  )
  {
    Assert.notNull(serverClientMacAlgorithms);
    this.serverClientMacAlgorithms = serverClientMacAlgorithms;
  }


  public SshNameList getClientServerCompressionAlgorithms() {
    return clientServerCompressionAlgorithms;
  }

  public void setClientServerCompressionAlgorithms(
    SshNameList clientServerCompressionAlgorithms
  )
  {
    Assert.notNull(clientServerCompressionAlgorithms);
    this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
  }


  public SshNameList getServerClientCompressionAlgorithms() {
    return serverClientCompressionAlgorithms;
  }

  public void setServerClientCompressionAlgorithms(
    SshNameList serverClientCompressionAlgorithms
  )
  {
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
    if (rawPacket != null) {
      out.write(rawPacket);
      if (instanceCount == 0) {
        return;
      }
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
    firstKexPacketFollows.writeTo(out);
    SshUint32.writeLongTo(reserved, out);
  }


  public boolean accept(TransportMessageDispatcher dispatcher) {
    return dispatcher.onSshMsgKexInit(this);
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(encodedStrings[6]);
    buffer.append(encodedStrings[10]).append(kexAlgorithms);
    buffer.append(encodedStrings[12]).append(serverHostKeyAlgorithms);
    buffer.append(encodedStrings[2]).append(clientServerEncryptionAlgorithms);
    buffer.append(encodedStrings[7]).append(serverClientEncryptionAlgorithms);
    buffer.append(encodedStrings[0]).append(clientServerMacAlgorithms);
    buffer.append(encodedStrings[9]).append(serverClientMacAlgorithms);
    buffer.append(encodedStrings[1]).append(clientServerCompressionAlgorithms);
    buffer.append(encodedStrings[3]).append(serverClientCompressionAlgorithms);
    buffer.append(encodedStrings[11]).append(clientServerLanguages);
    buffer.append(encodedStrings[4]).append(serverClientLanguages);
    buffer.append(encodedStrings[5]).append(firstKexPacketFollows);
    buffer.append(encodedStrings[8]).append(reserved);
    String toString = buffer.toString();
    if (instanceCount != 0) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
    return toString;
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] ^= 68;
    }
    return (result);
  }

  // Decodes the encoded string constants with a repeating five-key XOR.
  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= ((i % 5) == 0) ? 108 :
                  ((i % 5) == 1) ? 57 :
                  ((i % 5) == 2) ? 26 :
                  ((i % 5) == 3) ? 109 : 68;
    }
    return new String(chars).intern();
  }

}
