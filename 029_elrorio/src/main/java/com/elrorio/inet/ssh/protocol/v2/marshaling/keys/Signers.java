package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.Provider;

public class Signers {

  private static final String[] algorithmNames;
  // decodes two packed name tables in turn, each with its own mask; each chunk is prefixed by its length
  static {
    String[] str = new String[12];
    int arrIdx = 0;
    String coded = "";
    int length = "".length();
    int chunkSize = 3;
    int place = -1;
    int mask = 84;
    boolean lastPart = false;

    while (true) {
      place ++;
      int chunkEnd = place + chunkSize;
      String chunk = coded.substring(place, chunkEnd);

      char[] set = chunk.toCharArray();
      for (int i = 0; i < set.length; i++) {
        int key;
        switch (i % 7) {
          case 0: key = 24; break;
          case 1: key = 27; break;
          case 2: key = 102; break;
          case 3: key = 27; break;
          case 4: key = 79; break;
          case 5: key = 122; break;
          default: key = 12; break;
        }
        set[i] = (char) (set[i] ^ (mask ^ key));
      }
      String temp = new String(set).intern();

      str[arrIdx++] = temp;

      place += chunkSize;
      if (place < length) {
        chunkSize = coded.charAt(place);
        continue;
      }
      if (lastPart) {
        break;
      }

      coded = "";
      length = "".length();
      chunkSize = 2;
      place = -1;
      mask = 77;
      lastPart = true;
    }

    algorithmNames = str;
  }

  public static ComponentSigner initSha1(ComponentSigner signer, String provider) {
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[0],
          JceRsaSigner.signerFor(algorithmNames[4], provider)));
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[5],
          JceDsaSigner.signerFor(algorithmNames[11], provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[3], new JceEcSigner(provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[6], new JceEcSigner(provider)));
    return signer;
  }

  public static ComponentSigner initSha1(ComponentSigner signer, Provider provider) {
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[0],
          JceRsaSigner.signerFor(algorithmNames[11], provider)));
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[5],
          JceDsaSigner.signerFor(algorithmNames[11], provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[3], new JceEcSigner(provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[6], new JceEcSigner(provider)));
    return signer;
  }

  public static ComponentSigner initSha256(ComponentSigner signer, String provider) {
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[1],
          JceRsaSigner.signerFor(algorithmNames[9], provider)));
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[7],
          JceDsaSigner.signerFor(algorithmNames[8], provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[10], new JceEcSigner(provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[2], new JceEcSigner(provider)));
    return signer;
  }

  public static ComponentSigner initSha256(ComponentSigner signer, Provider provider) {
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[0],
          JceRsaSigner.signerFor(algorithmNames[8], provider)));
    signer.set(
        new ComponentSigner$Entry(
          algorithmNames[5],
          JceDsaSigner.signerFor(algorithmNames[8], provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[3], new JceEcSigner(provider)));
    signer.set(new ComponentSigner$Entry(algorithmNames[6], new JceEcSigner(provider)));
    return signer;
  }

  private Signers() {}
}
