package com.elrorio.ftpapplet;

import com.elrorio.Pair;

import java.security.KeyStore;

public class ProviderRegistry {

  public static final TransferFactory primaryFactory = new MappedTransferFactory(com.elrorio.PairMaps.of(new Pair[] {
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars("")))}));
  public static final TransferFactory secondaryFactory = new MappedTransferFactory(com.elrorio.PairMaps.of(new Pair[] {
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars("")))}));
  public static final TransferFactory tertiaryFactory = new MappedTransferFactory(com.elrorio.PairMaps.of(new Pair[] {
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars(""))),
          Pair.of(decodeString(toXorChars("")), decodeString(toXorChars("")))}));
  public static boolean useDefaultTrust = true;
  public static boolean allowUnsafe = false;
  public static FtpAppletController trustManager;
  public static KeyStore keyStore;
  public static char[] keyStorePassword;
  public static boolean keyStoreLoaded;

  public static void setKeyStore(KeyStore keyStore, char[] password) {
    ProviderRegistry.keyStore = keyStore;
    keyStorePassword = password;
  }

  public static com.elrorio.filetransfer.RemoteSession createPrimary(SiteEntry settings) throws Exception {
    return primaryFactory.create(settings);
  }

  public static com.elrorio.filetransfer.RemoteSession createSecondary(SiteEntry settings) throws Exception {
    return secondaryFactory.create(settings);
  }

  public static com.elrorio.filetransfer.RemoteSession createTertiary(SiteEntry settings) throws Exception {
    return tertiaryFactory.create(settings);
  }

  private ProviderRegistry() {
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 120;
    }
    return chars;
  }

  // Decodes an obfuscated string literal with a repeating five-value XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      int n1 = (i % 5 == 0) ? 106 : ((i % 5 == 1) ? 45 : ((i % 5 == 2) ? 89 : ((i % 5 == 3) ? 53 : 120)));
      chars[i] = (char) (c ^ n1);
    }
    return new String(chars).intern();
  }
}
