package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ObjectChecks;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory
{
  private static final String defaultName;
  private static final int BLOCK_SIZE = 16;
  private final byte[] passphraseBytes;
  private static final String[] strings;

  public KeyFactory(String passphrase)
  {
    ObjectChecks.checkNotNull(passphrase);
    this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
  }

  public String getPassphrase()
  {
    return new String(this.passphraseBytes, StandardCharsets.UTF_8);
  }

  @Override
  public Key createKey(String algorithm, int keyLength)
  {
    byte[] data;
    String marker = SSHComFormat.getMarker();
    try
    {
      MessageDigest md5;
      byte[] buffer;
      md5 = MessageDigest.getInstance(strings[0]);
      buffer = new byte[alignedLength(keyLength)];
      int offset = 0;
      while (offset <= buffer.length - BLOCK_SIZE)
      {
        md5.update(this.passphraseBytes);
        md5.update(buffer, 0, offset);
        data = md5.digest();
        System.arraycopy(data, 0, buffer, offset, BLOCK_SIZE);
        offset += BLOCK_SIZE;
        if (marker != null)
        {
          break;
        }
      }
      return new SecretKeySpec(buffer, 0, keyLength, algorithm);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.getMessage());
    }
  }

  @Override
  public byte[] createIv(int length)
  {
    ObjectChecks.checkAtLeast(length, 0L, strings[2]);
    return new byte[length];
  }

  // Rounds the length up to a whole number of blocks, at least one block.
  private int alignedLength(int length)
  {
    String marker = SSHComFormat.getMarker();
    int aligned = length;
    if (marker == null) {
      aligned = aligned > BLOCK_SIZE ? length : BLOCK_SIZE;
    }

    int remainder = aligned % BLOCK_SIZE;
    if (marker != null) {
      return remainder;
    }

    if (remainder != 0) {
      aligned += BLOCK_SIZE - remainder;
    }

    return aligned;
  }

  // Decodes the string table.
  static
  {
    String[] decoded = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0003';
    int position = -1;

    while (true)
    {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int key = 96;

      for (int index = 0; index < chars.length; index++)
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 53;
            break;
          case 1:
            mask = 95;
            break;
          case 2:
            mask = 32;
            break;
          case 3:
            mask = 18;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 25;
            break;
          default:
            mask = 41;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }

      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength)
      {
        chunkLength = encoded.charAt(position);
        continue;
      }

      strings = decoded;
      defaultName = strings[1];
      break;
    }
  }
}
