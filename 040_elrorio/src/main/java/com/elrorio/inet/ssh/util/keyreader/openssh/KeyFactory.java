package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.digest.Digest;
import com.elrorio.digest.Digests;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

  private final byte passphrase[];
  private final byte iv[];
  private static final String[] messages;

  public KeyFactory(String s, byte abyte0[]) {
    Preconditions.checkNotNull(s);
    Preconditions.checkNotNull(abyte0);
    passphrase = s.getBytes(StandardCharsets.UTF_8);
    iv = (byte[])abyte0.clone();
  }

  public String getPassphrase() {
    return new String(passphrase, StandardCharsets.UTF_8);
  }

  public byte[] getIv() {
    return (byte[])iv.clone();
  }

  @Override
  public Key createKey(String s, int i) {
    int[] anInt=Record.getFlags();
      Preconditions.checkNotEmpty(s);
      Preconditions.checkNotLessThan(i, 0L, messages[1]);
    if(messages[2].equalsIgnoreCase(s)){
      Digest md5 = Digests.md5();
      md5.update(passphrase);

      md5.update(iv, 0, 8);
      return new SecretKeySpec(ArrayUtils.copyOfRange(md5.digest(), 0, i), s);
    }
      Digest md5_1 = Digests.md5();
      int j = md5_1.getDigestLength();
      byte abyte0[] = new byte[roundUp(i, j)];
      for (int k = 0; k <= abyte0.length - j;) {
        md5_1.update(passphrase);
        md5_1.update(iv);
        byte abyte1[] = md5_1.digest();
        System.arraycopy(abyte1, 0, abyte0, k, abyte1.length);
        md5_1.update(abyte1, 0, abyte1.length);
        k += j;
        if(anInt==null)
          break;
      }

      return new SecretKeySpec(abyte0, 0, i, s);
  }

  @Override
  public byte[] createIv(int i) {
    Preconditions.checkNotLessThan(i, 0L, messages[0]);
    byte abyte0[] = new byte[i];
    int j = Math.min(abyte0.length, iv.length);
    System.arraycopy(iv, 0, abyte0, 0, j);
    return abyte0;
  }

  private int roundUp(int i, int j) {
    int[] flags = Record.getFlags();
    int k = i;
    if (flags != null)
      k = k > j ? i : j;
    if (flags == null)
      return k % j;
    k += k % j == 0 ? 0 : j - k % j;
    return k;
  }

  static  {
    String as[] = new String[3];
    byte byte0 = 0;
    String s = "";
    int i = "".length();
    int j = -1;
    char c = '\r';
    // decode the packed message strings
    do {
      j++;
      char ac[] = s.substring(j, j + c).toCharArray();
      for (int l = 0; l < ac.length; l++) {
        int key;
        switch (l % 7) {
          case 0:
            key = 87;
            break;
          case 1:
            key = 122;
            break;
          case 2:
            key = 51;
            break;
          case 3:
            key = 119;
            break;
          case 4:
            key = 78;
            break;
          case 5:
            key = 111;
            break;
          default:
            key = 120;
            break;
        }
        ac[l] ^= 14 ^ key;
      }
      String s1 = (new String(ac)).intern();
      as[byte0++] = s1;
      j += c;
      if (j >= i)
        break;
      c = s.charAt(j);
    } while(true);
    messages = as;
  }

}
