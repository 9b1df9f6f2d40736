package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.Exceptions;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseInfoReader implements DataReader<LicenseInfo> {

  private static final String cipherTransformation;
  private final PrivateKey privateKey;

  public LicenseInfoReader(PrivateKey privateKey) {
    Parameters.assertNotNull(privateKey);
    this.privateKey = privateKey;
  }

  @Override
  public LicenseInfo read(InputStream in) throws IOException {
    Parameters[] parametersCache = LicenseInfo.getParametersCache();
    try {
      byte[] bytes = Base64Format.parseData(IoUtils.readString(in, StandardCharsets.US_ASCII));
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      Cipher cipher = Cipher.getInstance(cipherTransformation, ProviderSource.defaultProvider());
      cipher.init(Cipher.DECRYPT_MODE, privateKey);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buffer = new byte[Math.max(cipher.getBlockSize(), 8)];
      int bytesRead;
      while ((bytesRead = bais.read(buffer)) != -1) {
        byte[] output = cipher.doFinal(buffer, 0, bytesRead);
        baos.write(output);
        if (parametersCache != null) {
          break;
        }
      }
      return LicenseInfoCodec.readLicenseInfo(new ByteArrayInputStream(baos.toByteArray()));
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
          mask = 95;
          break;
        case 1:
          mask = 80;
          break;
        case 2:
          mask = 87;
          break;
        case 3:
          mask = 21;
          break;
        case 4:
          mask = 110;
          break;
        case 5:
          mask = 2;
          break;
        default:
          mask = 60;
          break;
      }
      chars[index] = (char) (chars[index] ^ (101 ^ mask));
      index++;
    } while (index < chars.length);

    cipherTransformation = new String(chars).intern();
  }
}
