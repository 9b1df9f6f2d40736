package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.Exceptions;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class LicenseInfoWriter implements DataWriter<LicenseInfo> {

  private static final String cipherTransformation;
  private final PublicKey publicKey;

  public LicenseInfoWriter(PublicKey publicKey) {
    Parameters.assertNotNull(publicKey);
    this.publicKey = publicKey;
  }

  @Override
  public void write(LicenseInfo licenseInfo, OutputStream out) throws IOException {
    Parameters[] parametersCache = LicenseInfo.getParametersCache();
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      LicenseInfoCodec.writeLicenseInfo(licenseInfo, baos);

      byte[] bytes = baos.toByteArray();
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      Cipher cipher = Cipher.getInstance(cipherTransformation, ProviderSource.defaultProvider());
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);

      byte[] buffer = new byte[Math.max(cipher.getBlockSize(), 8)];
      int bytesRead;
      baos.reset();
      while ((bytesRead = bais.read(buffer)) != -1) {
        if (parametersCache != null) {
          break;
        }
        byte[] output = cipher.doFinal(buffer, 0, bytesRead);
        baos.write(output);
      }
      out.write(Base64Format.formatData(baos.toByteArray()).getBytes(StandardCharsets.US_ASCII));
    } catch (Exception e) {
      throw Exceptions.wrap(e);
    }
  }

  // Decodes the XOR-encoded cipher transformation
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 93;
          break;
        case 1:
          mask = 118;
          break;
        case 2:
          mask = 95;
          break;
        case 3:
          mask = 102;
          break;
        case 4:
          mask = 72;
          break;
        case 5:
          mask = 53;
          break;
        default:
          mask = 92;
          break;
      }
      chars[index] = (char) (chars[index] ^ (88 ^ mask));
      index++;
    } while (index < chars.length);

    cipherTransformation = new String(chars).intern();
  }
}
