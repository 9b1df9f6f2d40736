package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Preconditions;

import java.util.List;

public class Algorithms {

  public final String keyExchange;
  public final String serverHostKey;
  public final String encryptionClientToServer;
  public final String encryptionServerToClient;
  public final String macClientToServer;
  public final String macServerToClient;
  public final String compressionClientToServer;
  public final String compressionServerToClient;
  public final String languageClientToServer;
  public final String languageServerToClient;
  private static final String[] strings;

  public static Algorithms algorithmsFor(SshMsgKexInit client, SshMsgKexInit server) throws Algorithms$CommonAlgorithmsNotFoundException {

    String keyExchange = commonAlgorithm(client.kexAlgorithms, server.kexAlgorithms, true);
    String serverHostKey = commonAlgorithm(client.serverHostKeyAlgorithms, server.serverHostKeyAlgorithms, true);
    String encryptionClientToServer = commonAlgorithm(client.encryptionAlgorithmsClientToServer, server.encryptionAlgorithmsClientToServer, true);
    String encryptionServerToClient = commonAlgorithm(client.encryptionAlgorithmsServerToClient, server.encryptionAlgorithmsServerToClient, true);
    String macClientToServer = commonAlgorithm(client.macAlgorithmsClientToServer, server.macAlgorithmsClientToServer, true);
    String macServerToClient = commonAlgorithm(client.macAlgorithmsServerToClient, server.macAlgorithmsServerToClient, true);
    String compressionClientToServer = commonAlgorithm(client.compressionAlgorithmsClientToServer, server.compressionAlgorithmsClientToServer, true);
    String compressionServerToClient = commonAlgorithm(client.compressionAlgorithmsServerToClient, server.compressionAlgorithmsServerToClient, true);
    String languageClientToServer = commonAlgorithm(client.languagesClientToServer, server.languagesClientToServer, false);
    String languageServerToClient = commonAlgorithm(client.languagesServerToClient, server.languagesServerToClient, false);

    return new Algorithms(keyExchange, serverHostKey, encryptionClientToServer, encryptionServerToClient, macClientToServer, macServerToClient, compressionClientToServer, compressionServerToClient, languageClientToServer, languageServerToClient);
  }

  private static String commonAlgorithm(List<String> client, List<String> server, boolean required) throws Algorithms$CommonAlgorithmsNotFoundException {
    boolean missing = required;
    for (String s : client) {
      boolean contains = server.contains(s);
      if (JceMacFactory$Entry.checksDisabled) {
        missing = contains;
        break;
      }
      if (contains) {
        return s;
      }
    }
    if (missing) {
      throw new Algorithms$CommonAlgorithmsNotFoundException();
    }
    return "";
  }

  public Algorithms(String keyExchange, String serverHostKey, String encryptionClientToServer, String encryptionServerToClient, String macClientToServer, String macServerToClient, String compressionClientToServer, String compressionServerToClient, String languageClientToServer, String languageServerToClient) {
    Preconditions.checkNotNull((Object) keyExchange);
    this.keyExchange = keyExchange;
    Preconditions.checkNotNull((Object) serverHostKey);
    this.serverHostKey = serverHostKey;
    Preconditions.checkNotNull((Object) encryptionClientToServer);
    this.encryptionClientToServer = encryptionClientToServer;
    Preconditions.checkNotNull((Object) encryptionServerToClient);
    this.encryptionServerToClient = encryptionServerToClient;
    Preconditions.checkNotNull((Object) macClientToServer);
    this.macClientToServer = macClientToServer;
    Preconditions.checkNotNull((Object) macServerToClient);
    this.macServerToClient = macServerToClient;
    Preconditions.checkNotNull((Object) compressionClientToServer);
    this.compressionClientToServer = compressionClientToServer;
    Preconditions.checkNotNull((Object) compressionServerToClient);
    this.compressionServerToClient = compressionServerToClient;
    Preconditions.checkNotNull((Object) languageClientToServer);
    this.languageClientToServer = languageClientToServer;
    Preconditions.checkNotNull((Object) languageServerToClient);
    this.languageServerToClient = languageServerToClient;
  }

  @Override
  public String toString() {
    return strings[9] + keyExchange + '\'' +
      strings[6] + serverHostKey + '\'' +
      strings[0] + encryptionClientToServer + '\'' +
      strings[1] + encryptionServerToClient + '\'' +
      strings[2] + macClientToServer + '\'' +
      strings[5] + macServerToClient + '\'' +
      strings[4] + compressionClientToServer + '\'' +
      strings[7] + compressionServerToClient + '\'' +
      strings[8] + languageClientToServer + '\'' +
      strings[3] + languageServerToClient + '\'' +
      '}';
  }

  static {
    int i = -1;
    String[] as = new String[10];
    String[] as1 = as;
    int j = 0;
    String s1 = "";
    do {
      char ac[] = s1.toCharArray();
      int k = ac.length;
      for (int l = 0; k > l; l++) {
        char c = ac[l];
        char c1;
        switch (l % 5) {
        case 0: // '\0'
          c1 = '}';
          break;

        case 1: // '\001'
          c1 = '\004';
          break;

        case 2: // '\002'
          c1 = '=';
          break;

        case 3: // '\003'
          c1 = '\030';
          break;

        default:
          c1 = '\007';
          break;
        }
        ac[l] = (char) (c ^ c1);
      }

      String s2 = (new String(ac)).intern();
      switch (i) {
      default:
        as1[j] = s2;
        as1 = as;
        j = 1;
        s1 = "";
        i = 0;
        continue;

      case 0: // '\0'
        as1[j] = s2;
        as1 = as;
        j = 2;
        s1 = "";
        i = 1;
        continue;

      case 1: // '\001'
        as1[j] = s2;
        as1 = as;
        j = 3;
        s1 = "";
        i = 2;
        continue;

      case 2: // '\002'
        as1[j] = s2;
        as1 = as;
        j = 4;
        s1 = "";
        i = 3;
        continue;

      case 3: // '\003'
        as1[j] = s2;
        as1 = as;
        j = 5;
        s1 = "";
        i = 4;
        continue;

      case 4: // '\004'
        as1[j] = s2;
        as1 = as;
        j = 6;
        s1 = "";
        i = 5;
        continue;

      case 5: // '\005'
        as1[j] = s2;
        as1 = as;
        j = 7;
        s1 = "";
        i = 6;
        continue;

      case 6: // '\006'
        as1[j] = s2;
        as1 = as;
        j = 8;
        s1 = "";
        i = 7;
        continue;

      case 7: // '\007'
        as1[j] = s2;
        as1 = as;
        j = 9;
        s1 = "";
        i = 8;
        continue;

      case 8: // '\b'
        as1[j] = s2;
        break;
      }
      break;
    } while (true);
    strings = as;
  }
}
