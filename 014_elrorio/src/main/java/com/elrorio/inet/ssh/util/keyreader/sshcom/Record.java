/*
 * Holds one key record: its key algorithm, the name of its encryption, a map of comments and the
 * key-pair bytes. The constructor copies the map and the array, and getKeyPairData hands out a
 * copy, so callers cannot change what a record stores. decrypt and encrypt return new records
 * instead of changing this one, and a decrypted record is marked NO_ENCRYPTION so isEncrypted
 * reports false for it.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {
  public static final String NO_ENCRYPTION = "".intern();

  private final String algorithm;
  private final String encryptionAlgorithm;
  private final Map comments;
  private final byte[] keyPairData;

  public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
    Checks.checkNotNull((Object) algorithm);
    Checks.checkNotNull((Object) encryptionAlgorithm);
    Checks.checkNotNull(comments);
    Checks.checkNotNull(keyPairData);

    this.algorithm = algorithm;
    this.encryptionAlgorithm = encryptionAlgorithm;
    this.comments = new HashMap(comments);
    this.keyPairData = (byte[]) keyPairData.clone();
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public boolean isEncrypted() {
    // Ignores case, so NO_ENCRYPTION in any capitalization counts as unencrypted.
    return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
  }

  public String getEncryptionAlgorithm() {
    return encryptionAlgorithm;
  }

  public String getComment(String key) {
    // Returns null for an unknown key; a non-String value in the map throws ClassCastException.
    return (String) comments.get(key);
  }

  public Iterator comments() {
    // Iterates the record's own key set, so remove() on this iterator changes the record's
    // comments.
    return comments.keySet().iterator();
  }

  public byte[] getKeyPairData() {
    return (byte[]) keyPairData.clone();
  }

  public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
    Checks.checkNotNull(cipherFactory);
    Checks.checkNotNull(keyFactory);

    // An unencrypted record is returned as it is, and neither factory is used.
    if (!isEncrypted()) {
      return this;
    }
    try {
      // Any failure while building the cipher or deciphering is rethrown as FormatException
      // carrying only its message.
      byte[] data = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
      // The new record keeps the algorithm and comments, which the constructor copies again.
      return new Record(algorithm, NO_ENCRYPTION, comments, data);
    } catch (Exception e) {
      throw new FormatException(e.getMessage());
    }
  }

  public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
    Checks.checkString(encryptionAlgorithm);
    Checks.checkNotNull(cipherFactory);
    Checks.checkNotNull(keyFactory);

    try {
      // Enciphers the stored bytes as they are, without checking isEncrypted.
      byte[] data = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
      return new Record(algorithm, encryptionAlgorithm, comments, data);
    } catch (Exception e) {
      throw new FormatException(e.getMessage());
    }
  }

  @Override
  public String toString() {
    // Joins the algorithm, the third label, and the first or second label depending on
    // isEncrypted.
    return algorithm + labels[2] +
      (isEncrypted() ? labels[0] : labels[1]);
  }

  private static final String[] labels =  {
    "".intern(),
    "".intern(),
    "".intern()
  };
}
