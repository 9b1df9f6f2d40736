package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.net.InetAddress;

/**
 * HostKeyFingerprintVerifier implements HostKeyVerifier interface and performs 
 * SSH server verification based on key fingerprint.
 * 
 * <br><br>When verification is performed the verifier tries to find matched fingerprint in {@link SshHostKeys}. If 
 * matching fingerprint cannot be found then it checks if new keys accepting allowed. If no, 
 * host key verification fails; otherwise it tries to add fingerprint into {@link SshHostKeys} list. 
 * @see SshHostKeys
 * @see HostKeyVerifier
 * @see KeyFingerprintFormatter
 * @see OpenSSHFingerprintFormatter
 */
public class HostKeyFingerprintVerifier implements HostKeyVerifier {

  private static final KeyFingerprintFormatter formatter = new OpenSSHFingerprintFormatter();

  private SshHostKeys hostKeys;

  private boolean newKeysAllowed;

  /**
   * Constructor.
   * @param theHostKeys {@link SshHostKeys} containing value of fingerprints allowed.
   * @param theNewKeysAllowed if <code>true</code> then allow to add new fingerprint into list 
   * if cannot find matching.
   */
  public HostKeyFingerprintVerifier(SshHostKeys theHostKeys, boolean theNewKeysAllowed) {
    Assert.notNull(theHostKeys);
    this.hostKeys = (SshHostKeys)theHostKeys.clone();
    this.newKeysAllowed = theNewKeysAllowed;
  }

  /**
   * Retrieves {@link SshHostKeys} list.
   * @return {@link SshHostKeys} list.
   */
  public SshHostKeys getKeys() {
    return (SshHostKeys)this.hostKeys.clone();
  }

  /**
   * Checks if new keys accepting allowed.
   * @return <code>true</code> if new keys accepting allowed.
   */
  public boolean isNewKeysAllowed() {
    return newKeysAllowed;
  }

  /**
   * Performs verification that host with IP address theIP associated with key theKey.
   * @param theIP IP address to check.
   * @param theKey key bytes to check.
   * @return <code>true</code> if host key verification success.
   */
  public boolean isValidKey(InetAddress theIP, byte[] theKey) {
    Assert.notNull(theIP);
    Assert.notNull(theKey);

    String finger = formatter.getFingerprint(theKey);
    if (hostKeys.containsKey(theIP, finger)) {
      return true;
    } else if (newKeysAllowed) {
      return hostKeys.addKey(theIP, finger);
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return strings[1] + hostKeys + strings[0] + newKeysAllowed + '}';
  }

  private static final String[] strings = {
    decodeString(xorChars("")),
    decodeString(xorChars("")),
  };

  private static char[] xorChars(String strings) {
    char[] chars = strings.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(0x5f ^ chars[0]);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, lenght = chars.length; i < lenght; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char)(chars[i] ^ 'N');
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ '\021');
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ 'o');
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ 'R');
          break;
        default:
          chars[i] = (char)(chars[i] ^ '_');
          break;
      }
    }
    return new String(chars).intern();
  }

}
