package com.elrorio.inet;

import com.elrorio.inet.io.ByteReader;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Key exchange init message listing the algorithms offered for negotiation.
 */
public class KexInitPacket extends ProtocolMessage implements MessageVisitable {

  public static final int kexMessageType = 20;

  private static final int cookieLength = 16;

  private byte[]      cookie;
  private TokenList   kexAlgorithms;
  private TokenList   serverHostKeyAlgorithms;
  private TokenList   clientServerEncryptionAlgorithms;
  private TokenList   serverClientEncryptionAlgorithms;
  private TokenList   clientServerMacAlgorithms;
  private TokenList   serverClientMacAlgorithms;
  private TokenList   clientServerCompressionAlgorithms;
  private TokenList   serverClientCompressionAlgorithms;
  private TokenList   clientServerLanguages;
  private TokenList   serverClientLanguages;
  private BooleanValue firstKexPacketFollows;
  private long        reserved;
  private byte[] rawData = null;

  public static KexInitPacket readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    byte[] bytes = new byte[in.available() + 1];
    bytes[0] = KexInitPacket.kexMessageType;
    ByteReader.readFully(bytes, 1, bytes.length - 1, in);
    return new KexInitPacket(bytes);
  }

  public KexInitPacket() {
    super(kexMessageType);

    cookie = new byte[cookieLength];
    SecureRandom sr = new SecureRandom();
    sr.nextBytes(cookie);
    firstKexPacketFollows = BooleanValue.FALSE;
    reserved = 0;
  }

    public KexInitPacket(byte[] bytes) throws IOException {
        super(kexMessageType);
        int count = instanceCount;
        rawData = bytes;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        UnsignedByte.readUnsignedByte(bais);
        setCookie(ByteReader.readBytes(cookieLength, bais));
        setKexAlgorithms(TokenList.readTokenList(bais));
        setServerHostKeyAlgorithms(TokenList.readTokenList(bais));
        setClientServerEncryptionAlgorithms(TokenList.readTokenList(bais));
        setServerClientEncryptionAlgorithms(TokenList.readTokenList(bais));
        setClientServerMacAlgorithms(TokenList.readTokenList(bais));
        setServerClientMacAlgorithms(TokenList.readTokenList(bais));
        setClientServerCompressionAlgorithms(TokenList.readTokenList(bais));
        setServerClientCompressionAlgorithms(TokenList.readTokenList(bais));
        setClientServerLnguages(TokenList.readTokenList(bais));
        setServerClientLanguages(TokenList.readTokenList(bais));
        setFirstKexPacketFollows(BooleanValue.fromStream(bais));
        setReserved(UInt32.readValue(bais));
        if (AbstractEvent.toggled) {
            count++;
            instanceCount = count;
        }
    }

  /**
   * Returns random cookie byte array.
   *
   * @return random cookie byte array.
   */
  public byte[] getCookie() { return cookie; }

  /**
   * Sets random cookie byte array.  cookie array must be of length {@link #cookieLength}.
   *
   * @param cookie byte array.
   */
  public void setCookie(byte[] cookie) {
    Assert.notNull(cookie);
    Assert.isTrue(cookie.length == cookieLength , strings[13] + cookie.length);
    this.cookie = cookie;
  }

  public TokenList getKexAlgorithms() {
    return kexAlgorithms;
  }

  public void setKexAlgorithms(TokenList kexAlgorithms) {
    Assert.notNull(kexAlgorithms);
    this.kexAlgorithms = kexAlgorithms;
  }

  public TokenList getServerHostKeyAlgorithms() {
    return serverHostKeyAlgorithms;
  }

  public void setServerHostKeyAlgorithms(TokenList serverHostKeyAlgorithms) {
    Assert.notNull(serverHostKeyAlgorithms);
    this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
  }

  public TokenList getClientServerEncryptionAlgorithms() {
    return clientServerEncryptionAlgorithms;
  }

  public void setClientServerEncryptionAlgorithms(TokenList clientServerEncryptionAlgorithms) {
    Assert.notNull(clientServerEncryptionAlgorithms);
    this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
  }

  public TokenList getServerClientEncryptionAlgorithms() {
    return serverClientEncryptionAlgorithms;
  }

  public void setServerClientEncryptionAlgorithms(TokenList serverClientEncryptionAlgorithms) {
    Assert.notNull(serverClientEncryptionAlgorithms);
    this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
  }

  public TokenList getClientServerMacAlgorithms() {
    return clientServerMacAlgorithms;
  }

  public void setClientServerMacAlgorithms(TokenList clientServerMacAlgorithms) {
    Assert.notNull(clientServerMacAlgorithms);
    this.clientServerMacAlgorithms = clientServerMacAlgorithms;
  }

  public TokenList getServerClientMacAlgorithms() {
    return serverClientMacAlgorithms;
  }

  public void setServerClientMacAlgorithms(TokenList serverClientMacAlgorithms) {
    Assert.notNull(serverClientMacAlgorithms);
    this.serverClientMacAlgorithms = serverClientMacAlgorithms;
  }

  public TokenList getClientServerCompressionAlgorithms() {
    return clientServerCompressionAlgorithms;
  }

  public void setClientServerCompressionAlgorithms(TokenList clientServerCompressionAlgorithms) {
    Assert.notNull(clientServerCompressionAlgorithms);
    this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
  }

  public TokenList getServerClientCompressionAlgorithms() {
    return serverClientCompressionAlgorithms;
  }

  public void setServerClientCompressionAlgorithms(TokenList serverClientCompressionAlgorithms) {
    Assert.notNull(serverClientCompressionAlgorithms);
    this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
  }

  public TokenList getClientServerLnguages() {
    return clientServerLanguages;
  }

  public void setClientServerLnguages(TokenList clientServerLnguages) {
    Assert.notNull(clientServerLnguages);
    this.clientServerLanguages = clientServerLnguages;
  }

  public TokenList getServerClientLanguages() {
    return serverClientLanguages;
  }

  public void setServerClientLanguages(TokenList serverClientLanguages) {
    Assert.notNull(serverClientLanguages);
    this.serverClientLanguages = serverClientLanguages;
  }

  public BooleanValue getFirstKexPacketFollows() {
    return firstKexPacketFollows;
  }

  public void setFirstKexPacketFollows(BooleanValue firstKexPacketFollows) {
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
      if (rawData != null) {
          out.write(rawData);
          if (instanceCount == 0) {
              return;
          }
      }
  super.writeTo(out);
    out.write(cookie);
    kexAlgorithms.write(out);
    serverHostKeyAlgorithms.write(out);
    clientServerEncryptionAlgorithms.write(out);
    serverClientEncryptionAlgorithms.write(out);
    clientServerMacAlgorithms.write(out);
    serverClientMacAlgorithms.write(out);
    clientServerCompressionAlgorithms.write(out);
    serverClientCompressionAlgorithms.write(out);
    clientServerLanguages.write(out);
    serverClientLanguages.write(out);
    firstKexPacketFollows.write(out);
    UInt32.writeChecked(reserved, out);
  }

  public boolean accept(MessageVisitor2 visitor) {
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    int count = instanceCount;
    StringBuffer sb = new StringBuffer();
    sb.append(strings[0]);
    sb.append(strings[4]).append(kexAlgorithms);
    sb.append(strings[10]).append(serverHostKeyAlgorithms);
    sb.append(strings[11]).append(clientServerEncryptionAlgorithms);
    sb.append(strings[12]).append(serverClientEncryptionAlgorithms);
    sb.append(strings[6]).append(clientServerMacAlgorithms);
    sb.append(strings[9]).append(serverClientMacAlgorithms);
    sb.append(strings[8]).append(clientServerCompressionAlgorithms);
    sb.append(strings[7]).append(serverClientCompressionAlgorithms);
    sb.append(strings[5]).append(clientServerLanguages);
    sb.append(strings[2]).append(serverClientLanguages);
    sb.append(strings[1]).append(firstKexPacketFollows);
    sb.append(strings[3]).append(reserved);
    String result = sb.toString();
    if (count != 0) {
      AbstractEvent.toggled = !AbstractEvent.toggled;
    }
    return result;
  }

    public static int instanceCount = 0;

  private static final String[] strings = {
        //  0
        decodeChars(toKeyChars("")),
        //  1
        decodeChars(toKeyChars("")),
        //  2
        decodeChars(toKeyChars("")),
        //  3
        decodeChars(toKeyChars("")),
        //  4
        decodeChars(toKeyChars("")),
        //  5
        decodeChars(toKeyChars("")),
        //  6
        decodeChars(toKeyChars("")),
        //  7
        decodeChars(toKeyChars("")),
        //  8
        decodeChars(toKeyChars("")),
        //  9
        decodeChars(toKeyChars("")),
        // 10
        decodeChars(toKeyChars("")),
        // 11
        decodeChars(toKeyChars("")),
        // 12
        decodeChars(toKeyChars("")),
        // 13
        decodeChars(toKeyChars("")),
  };

    private static char[] toKeyChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\r';
        return chars;
    }

    private static String decodeChars(char chars[]) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    char c0 = chars[i];
                    chars[i] = (char) (c0 ^ 0x28);
                    break;

                case 1: // '\001'
                    char c1 = chars[i];
                    chars[i] = (char) (c1 ^ 0x20);
                    break;

                case 2: // '\002'
                    char c2 = chars[i];
                    chars[i] = (char) (c2 ^ 0x26);
                    break;

                case 3: // '\003'
                    char c3 = chars[i];
                    chars[i] = (char) (c3 ^ 0x2e);
                    break;

                default:
                    char c4 = chars[i];
                    chars[i] = (char) (c4 ^ 0xd);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
