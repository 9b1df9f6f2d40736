package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.Provider;

/**
 * Serializes/Deserializes key pair.
 */
public class KeyPairCodec implements Serializer<KeyPair> {

  private final Provider provider;
  public static boolean breakFlag;

  public static KeyPair readKeyPair(InputStream in, Provider provider) throws IOException {
    return ResultsPanel.readKeyPair(new ByteArrayDataSource(StreamUtils.readAllBytes(in)), new PublicKeyCodec(provider), new PrivateKeyCodec(provider));
  }

  public static void writeKeyPair(KeyPair pair, OutputStream out) throws IOException {
    ByteArrayDataSource memory = new ByteArrayDataSource();
    ResultsPanel.writeKeyPair(pair, memory, PublicKeyCodec.create(), PrivateKeyCodec.create());
    out.write(memory.getData());
  }

  public static KeyPairCodec createWithoutProvider() {
    return new KeyPairCodec(null);
  }

  public static KeyPairCodec createWithDefaultProvider() {
    return new KeyPairCodec(CryptoProviders.getPreferredProvider());
  }

  public KeyPairCodec(Provider provider) {
    this.provider = provider;
  }

  @Override
  public KeyPair read(InputStream in) throws IOException {
    return readKeyPair(in, provider);
  }

  @Override
  public void write(KeyPair object, OutputStream out) throws IOException {
    writeKeyPair(object, out);
  }

}
