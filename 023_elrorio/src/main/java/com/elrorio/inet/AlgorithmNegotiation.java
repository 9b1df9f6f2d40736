package com.elrorio.inet;

import com.elrorio.inet.ssh.types.SshNameList;
import java.util.NoSuchElementException;

public class AlgorithmNegotiation {

  private final KexInitPacket clientProfile;
  private final KexInitPacket serverProfile;
  private final String kexAlgorithms;
  private final String serverHostKeyAlgorithms;
  private final String clientServerEncryption;
  private final String serverClientEncryption;
  private final String clientServerCompression;
  private final String serverClientCompression;
  private final String clientServerMac;
  private final String serverClientMac;
  private final String clientServerLanguages;
  private final String serverClientLanguages;

  public AlgorithmNegotiation(KexInitPacket clientProfile, KexInitPacket serverProfile) throws ProtocolIOException {
    com.elrorio.util.Assert.notNull(clientProfile);
    com.elrorio.util.Assert.notNull(serverProfile);
    this.clientProfile = clientProfile;
    this.serverProfile = serverProfile;
    try {
      this.kexAlgorithms = negotiateKex();
      this.serverHostKeyAlgorithms = negotiateServerHostKey();
      this.clientServerEncryption = negotiateClientServerEncryption();
      this.serverClientEncryption = negotiateServerClientEncryption();
      this.clientServerCompression = negotiateClientServerCompression();
      this.serverClientCompression = negotiateServerClientCompression();
      this.clientServerMac = negotiateClientServerMac();
      this.serverClientMac = negotiateServerClientMac();
      this.clientServerLanguages = negotiateClientServerLanguages();
      this.serverClientLanguages = negotiateServerClientLanguages();
    }
    catch (Exception e) {
      throw new ProtocolIOException(e);
    }
  }

  public KexInitPacket getClientProfile() {
    return clientProfile;
  }

  public KexInitPacket getServerProfile() {
    return serverProfile;
  }

  public String getKexAlgorithms() {
    return kexAlgorithms;
  }

  public String getServerHostKeyAlgorithms() {
    return serverHostKeyAlgorithms;
  }

  public String getClientServerEncryption() {
    return clientServerEncryption;
  }

  public String getServerClientEncryption() throws ProtocolIOException {
    return serverClientEncryption;
  }

  public String getClientServerCompression() {
    return clientServerCompression;
  }

  public String getServerClientCompression() {
    return serverClientCompression;
  }

  public String getClientServerMac() {
    return clientServerMac;
  }

  public String getServerClientMac() {
    return serverClientMac;
  }

  public String getClientServerLanguages() {
    return clientServerLanguages;
  }

  public String getServerClientLanguages() {
    return serverClientLanguages;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(stringTable[7]).append(kexAlgorithms);
    sb.append(stringTable[2]).append(serverHostKeyAlgorithms);
    sb.append(stringTable[1]).append(clientServerEncryption);
    sb.append(stringTable[3]).append(serverClientEncryption);
    sb.append(stringTable[9]).append(clientServerCompression);
    sb.append(stringTable[5]).append(serverClientCompression);
    sb.append(stringTable[8]).append(clientServerMac);
    sb.append(stringTable[0]).append(serverClientMac);
    sb.append(stringTable[6]).append(clientServerLanguages);
    sb.append(stringTable[4]).append(serverClientLanguages);
    return sb.toString();
  }

  private String negotiateClientServerEncryption() {
    return selectCommon(clientProfile.getClientServerEncryptionAlgorithms(), serverProfile.getClientServerEncryptionAlgorithms());
  }

  private String negotiateServerClientEncryption() {
    return selectCommon(clientProfile.getServerClientEncryptionAlgorithms(), serverProfile.getServerClientEncryptionAlgorithms());
  }

  private String negotiateClientServerCompression() {
    return selectCommon(clientProfile.getClientServerCompressionAlgorithms(), serverProfile.getClientServerCompressionAlgorithms());
  }

  private String negotiateServerClientCompression() {
    return selectCommon(clientProfile.getServerClientCompressionAlgorithms(), serverProfile.getServerClientCompressionAlgorithms());
  }

  private String negotiateClientServerMac() {
    return selectCommon(clientProfile.getClientServerMacAlgorithms(), serverProfile.getClientServerMacAlgorithms());
  }

  private String negotiateServerClientMac() {
    return selectCommon(clientProfile.getServerClientMacAlgorithms(), serverProfile.getServerClientMacAlgorithms());
  }

  private String negotiateKex() {
    return selectCommon(clientProfile.getKexAlgorithms(), serverProfile.getKexAlgorithms());
  }

  private String negotiateServerHostKey() {
    return selectCommon(clientProfile.getServerHostKeyAlgorithms(), serverProfile.getServerHostKeyAlgorithms());
  }

  private String negotiateClientServerLanguages() {
    try {
      return selectCommon(clientProfile.getClientServerLnguages(), serverProfile.getClientServerLnguages());
    }
    catch (NoSuchElementException e) {
      return "";
    }
  }

  private String negotiateServerClientLanguages() {
    try {
      return selectCommon(clientProfile.getServerClientLanguages(), serverProfile.getServerClientLanguages());
    }
    catch (NoSuchElementException e) {
      return "";
    }
  }

  private String selectCommon(SshNameList client, SshNameList server) {
    return client.getFirstCommonNameFrom(server);
  }
  static {
    stringTable = new String[]{
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars(""))
   };
  }

  private static final String[] stringTable;

  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) c[0] ^= 0x7b;
    return c;
  }

  private static String xorDecode(char[] s) {
    int l = s.length;
    for (int i = 0; i<l; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 120; break;
        case 1: key = 52; break;
        case 2: key = 97; break;
        case 3: key = 124; break;
        default: key = 123; break;
      }
      s[i] = (char) (s[i] ^ key);
    }
    return new String(s).intern();
  }
}
