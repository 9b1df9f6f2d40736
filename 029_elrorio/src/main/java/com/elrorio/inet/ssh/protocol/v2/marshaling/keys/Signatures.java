package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;

public class Signatures {

  private static final String[] algorithmNames;
  // decodes the packed name table: each chunk is prefixed by its length
  static {
    String[] str = new String[3];
    int arrIdx = 0;
    String coded = "";
    int length = "".length();
    int chunkSize = 3;
    int place = -1;

    while (true) {
      place++;

      char[] set = coded.substring(place, place + chunkSize).toCharArray();
      for (int i = 0; i < set.length; i++) {
        int key;
        switch (i % 7) {
          case 0: key = 32; break;
          case 1: key = 27; break;
          case 2: key = 2; break;
          case 3: key = 75; break;
          case 4: key = 40; break;
          case 5: key = 97; break;
          default: key = 56; break;
        }
        set[i] = (char) (set[i] ^ (92 ^ key));
      }
      String temp = new String(set).intern();

      str[arrIdx++] = temp;

      place += chunkSize;
      if (place >= length)
        break;
      chunkSize = coded.charAt(place);
    }

    algorithmNames = str;
  }

  public static SignatureCodec init(SignatureCodec codec) {
    for (KeyType type : KeyType.values()) {
      String algorithm = type.algorithm;
      if (algorithm.equals(algorithmNames[2])) {
        codec.set(new SignatureCodec$Entry(type.identifier, new EcSignatureCodec()));
      } else if (algorithm.equals(algorithmNames[0])) {
        codec.set(new SignatureCodec$Entry(type.identifier, new RsaSignatureCodec()));
      } else if (algorithm.equals(algorithmNames[1])) {
        codec.set(new SignatureCodec$Entry(type.identifier, new DsaSignatureCodec()));
      }
    }
    return codec;
  }

  private Signatures() {}
}
