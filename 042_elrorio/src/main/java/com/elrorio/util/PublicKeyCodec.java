package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.PublicKey;

public class PublicKeyCodec implements DataCodec<PublicKey> {

  private final Provider provider;

  public static PublicKey readPublicKey(InputStream in, Provider provider) throws IOException {
    byte[] publicKeyData = StreamUtils.readAllBytes(in);
    return DataTools.read(
      new MemorySource(publicKeyData),
      new RawPublicKeyCodec(provider),
      new DsaPublicKeyCodec(provider),
      new EcPublicKeyCodec(provider)
    );
  }

  public static void writePublicKey(PublicKey key, OutputStream out) throws IOException {
    MemorySource source = new MemorySource();
    DataTools.write(key, source, RawPublicKeyCodec.createWithProvider(), DsaPublicKeyCodec.createWithProvider(), EcPublicKeyCodec.createWithProvider());
    out.write(source.getData());
  }

  public static PublicKeyCodec createDefault() {
    return new PublicKeyCodec(null);
  }

  public static PublicKeyCodec createWithProvider() {
    return new PublicKeyCodec(CipherProvider.getProvider());
  }

  public PublicKeyCodec(Provider provider) {
    this.provider = provider;
  }

  @Override
  public PublicKey read(InputStream in) throws IOException {
    return readPublicKey(in, provider);
  }

  @Override
  public void write(PublicKey data, OutputStream out) throws IOException {
    writePublicKey(data, out);
  }
}
