package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class CertificateCodec implements DataCodec<Certificate[]> {

  private final Provider provider;
  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    unpackStrings("", '\u0005', 55, decoded, 0);
    strings = decoded;
  }

  // Decodes the packed string table; every chunk after the first is preceded by its length.
  private static int unpackStrings(String packed, char chunkLength, int seed, String[] target, int count) {
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 36;
            break;
          case 1:
            mask = 7;
            break;
          case 2:
            mask = 30;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 46;
            break;
          case 5:
            mask = 84;
            break;
          default:
            mask = 120;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= packed.length()) {
        return count;
      }
      chunkLength = packed.charAt(offset);
    }
  }

  public static Certificate[] readCertificates(InputStream in, Provider provider) throws IOException {
    try {
      CertificateFactory certificateFactory;
      if (provider != null) {
        certificateFactory = CertificateFactory.getInstance(strings[0], provider);
      } else {
        certificateFactory = CertificateFactory.getInstance(strings[1]);
      }

      Certificate[] certArray;
      Collection<? extends Certificate> certSet = certificateFactory.generateCertificates(in);
      certArray = new X509Certificate[certSet.size()];
      int i = 0;
      for (Certificate cert : certSet) {
        X509Certificate x509Cert = (X509Certificate) cert;
        certArray[i++] = x509Cert;
      }

      return certArray;
    } catch (Exception e) {
      throw ExceptionTools.toIOException(e);
    }
  }

  public static void writeCertificates(Certificate[] certificates, OutputStream out) throws IOException {
    for (Certificate cert : certificates) {
      X509CertificateCodec.writeCertificate((X509Certificate) cert, out);
    }
  }

  public static CertificateCodec createDefault() {
    return new CertificateCodec(null);
  }

  public static CertificateCodec createWithProvider() {
    return new CertificateCodec(CipherProvider.getProvider());
  }

  public CertificateCodec(Provider provider) {
    this.provider = provider;
  }

  @Override
  public Certificate[] read(InputStream in) throws IOException {
    return readCertificates(in, provider);
  }

  @Override
  public void write(Certificate[] data, OutputStream out) throws IOException {
    writeCertificates(data, out);
  }
}
