package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.codec.ByteArrayReader;
import com.elrorio.util.codec.ByteArrayWriter;
import com.elrorio.util.io.Codec;
import com.elrorio.util.security.ProviderHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Provider;

import org.bouncycastle.util.io.pem.PemReader;

public class PemKeyPairFormat implements Codec<KeyPair> {

  private final Provider provider;

  public static KeyPair readKeyPair(InputStream is, Provider provider) throws IOException {
    try {
      PemReader pemReader = new PemReader(new InputStreamReader(is, StandardCharsets.US_ASCII));
      byte[] data = pemReader.readPemObject()
                             .getContent();
      return KeyPairSerializer.readKeyPair(new ByteArrayReader(data), provider);
    } catch (Exception e) {
      throw ExceptionWrapper.wrap(e);
    }
  }

  public static void writeKeyPair(KeyPair keyPair, OutputStream os) throws IOException {
    ByteArrayWriter writer = new ByteArrayWriter();
    KeyPairSerializer.writeKeyPair(keyPair, writer);
    String s = Base64Format.formatData(writer.toByteArray(), 72);
    os.write(String.format(pemTemplate, s).getBytes(StandardCharsets.US_ASCII));
  }

  public static PemKeyPairFormat createDefault() {
    return new PemKeyPairFormat(null);
  }

  public static PemKeyPairFormat createWithDefaultProvider() {
    return new PemKeyPairFormat(ProviderHelper.getPreferredProvider());
  }

  public PemKeyPairFormat(Provider provider) {
    this.provider = provider;
  }

  @Override
  public KeyPair read(InputStream is) throws IOException {
    return readKeyPair(is, provider);
  }

  @Override
  public void write(KeyPair keyPair, OutputStream os) throws IOException {
    writeKeyPair(keyPair, os);
  }

  private static final String pemTemplate;

  static {
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 3;
          break;
        case 4:
          key = 69;
          break;
        case 5:
          key = 104;
          break;
        default:
          key = 51;
          break;
      }
      chars[index] = (char) (chars[index] ^ (26 ^ key));
    }
    pemTemplate = new String(chars).intern();
  }
}
