package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Preconditions;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory {

  private static CipherFactory instance;
  private final HashMap entries = new HashMap();
  private static final String[] messages;

  public static synchronized CipherFactory getGlobalInstance() {
    if (!FormatException.getPrimaryFlag() && instance == null)
      instance = new CipherFactory();
    return instance;
  }

  public CipherFactory() {
  }

  public CipherFactory(CipherFactory cipherfactory) {
    Preconditions.checkNotNull(cipherfactory);
    entries.putAll(cipherfactory.entries);
  }

  public void add(String s, String s1, int i) {
    Preconditions.checkArgument(!contains(s), messages[2]);
    entries.put(s.toUpperCase(Locale.ENGLISH), new Entry(s, s1, i));
  }

  public void remove(String s) {
    Preconditions.checkArgument(contains(s), messages[1]);
    entries.remove(s.toUpperCase(Locale.ENGLISH));
  }

  public void clear() {
    entries.clear();
  }

  public boolean contains(String s) {
    return entries.containsKey(s.toUpperCase(Locale.ENGLISH));
  }

  public Cipher createCipher(String s)
    throws NoSuchAlgorithmException, NoSuchPaddingException {
    return getEntry(s).createCipher();
  }

  public Cipher createEncipher(String s, IKeyFactory ikeyfactory)
    throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
    return getEntry(s).createCipher(ikeyfactory, 1);
  }

  public Cipher createDecipher(String s, IKeyFactory ikeyfactory)
    throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
    return getEntry(s).createCipher(ikeyfactory, 2);
  }

  public String getAlgorithm(String s) {
    return getEntry(s).getAlgorithm();
  }

  public int getKeySize(String s) {
    return getEntry(s).getKeySize();
  }

  private Entry getEntry(String s) {
    Preconditions.checkArgument(contains(s), messages[0]);
    return (Entry)entries.get(s.toUpperCase(Locale.ENGLISH));
  }

  static {
    String as[] = new String[3];
    byte byte0 = 0;
    String s = "";
    int i = "".length();
    int j = -1;
    char c = '\016';
    // decode the packed message strings
    do {
      j++;
      char ac[] = s.substring(j, j + c).toCharArray();
      for (int l = 0; l < ac.length; l++) {
        int key;
        switch (l % 7) {
          case 0:
            key = 68;
            break;
          case 1:
            key = 89;
            break;
          case 2:
            key = 57;
            break;
          case 3:
            key = 81;
            break;
          case 4:
            key = 18;
            break;
          case 5:
            key = 1;
            break;
          default:
            key = 31;
            break;
        }
        ac[l] ^= 121 ^ key;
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

  public static class Entry {
    private static final char separator='/';
    private final String name;
    private final String algorithm;
    private final String jceName;
    private final int keySize;
    private static final String rangeMessage;
    public Entry(String s, String s1, int i) {
      Preconditions.checkNotEmpty(s);
      Preconditions.checkNotEmpty(s1);
      Preconditions.checkNotLessThan(i, 0L, rangeMessage);
      name = s;
      jceName = s1;
      keySize = i;
      int j = jceName.indexOf('/');
      algorithm = j >= 0 ?jceName.substring(0, j) : jceName;
    }

    public String getName() {
      return name;
    }

    public String getAlgorithm() {
      return algorithm;
    }

    public String getJceName() {
      return jceName;
    }

    public int getKeySize() {
      return keySize;
    }

    public Cipher createCipher()
      throws NoSuchAlgorithmException, NoSuchPaddingException {
      return Cipher.getInstance(jceName);
    }

    public Cipher createCipher(IKeyFactory ikeyfactory, int i)
      throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        boolean flag = FormatException.getSecondaryFlag();

        Cipher cipher = Cipher.getInstance(jceName);
        cipher.init(i, ikeyfactory.createKey(algorithm, keySize),
                new IvParameterSpec(ikeyfactory.createIv(cipher.getBlockSize())));
        boolean flag2 = flag;
        if (flag2)
          return cipher;
        Message.enabled = !Message.enabled;
      return cipher;
    }
    static  {
      char ac[] = "".toCharArray();
      // decode the range message string
      for (int l = 0; l < ac.length; l++) {
        int key;
        switch (l % 7) {
          case 0:
            key = 59;
            break;
          case 1:
            key = 34;
            break;
          case 2:
            key = 34;
            break;
          case 3:
            key = 102;
            break;
          case 4:
            key = 102;
            break;
          case 5:
            key = 5;
            break;
          default:
            key = 125;
            break;
        }
        ac[l] ^= 57 ^ key;
      }
      rangeMessage = (new String(ac)).intern();
    }

  }

}
