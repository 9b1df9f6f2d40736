package com.elrorio.codec;

import com.elrorio.util.Base64Format;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseReader implements DataReader<License> {

  private final PrivateKey privateKey;

  public LicenseReader(PrivateKey privateKey) {
    Preconditions.requireNonNull(privateKey);
    this.privateKey = privateKey;
  }

  @Override
  public License read(InputStream in) throws IOException {

    int state = License.getState();

    try {
      byte[] encryptedValues = Base64Format.parseData(StreamUtils.toString(in, StandardCharsets.US_ASCII));
      InputStream encryptedIn = new ByteArrayInputStream(encryptedValues);

      Cipher cipher = Cipher.getInstance(transformation, CipherProvider.getProvider());
      cipher.init(Cipher.DECRYPT_MODE, privateKey);

      ByteArrayOutputStream out = new ByteArrayOutputStream();

      byte[] buffer = new byte[Math.max(cipher.getBlockSize(), 8)];
      int read;
      while ((read = encryptedIn.read(buffer)) != -1) {
        out.write(cipher.doFinal(buffer, 0, read));
        if (state == 0) {
          break;
        }
      }

      return LicenseCodec.readLicense(new ByteArrayInputStream(out.toByteArray()));
    } catch (Exception e) {
      throw ExceptionUtils.wrap(e);
    }
  }

  private static final String transformation;

  // Decodes the cipher transformation name
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 102;
          break;
        case 1:
          mask = 101;
          break;
        case 2:
          mask = 7;
          break;
        case 3:
          mask = 83;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 110;
          break;
        default:
          mask = 10;
          break;
      }
      chars[index] = (char) (chars[index] ^ (74 ^ mask));
      index++;
    } while (index < chars.length);
    transformation = new String(chars).intern();
  }
}
