package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

  public static final int  DEFAULT_ATTEMPTS = 3;
  public static final long DEFAULT_TIMEOUT  = 60 * 1000;

  private static final String[] messages          = {decodeString(prepareChars("")),
                                                     decodeString(prepareChars("")),
                                                     decodeString(prepareChars(""))};
  private              int      maxAttempts;
  private              long     maxTimeout;
  private              long     restoringTimeout;

  public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
    setMaxAttempts(maxAttempts);
    setMaxTimeout(maxTimeout);
    setRestoringTimeout(restoringTimeout);
  }

  public IPAuthorizationServiceDescriptor() {}

  public int getMaxAttempts() {
    return maxAttempts > 0 ? maxAttempts : DEFAULT_ATTEMPTS;
  }

  public void setMaxAttempts(int maxAttempts) {
    Assert.greater(maxAttempts, 0L, messages[0]);
    this.maxAttempts = maxAttempts;
  }

  public long getMaxTimeout() {
    return maxTimeout > 0 ? maxTimeout : DEFAULT_TIMEOUT;
  }

  public void setMaxTimeout(long maxTimeout) {
    Assert.greater(maxTimeout, 0L, messages[0]);
    this.maxTimeout = maxTimeout;
  }

  public long getRestoringTimeout() {
    return restoringTimeout;
  }

  public void setRestoringTimeout(long restoringTimeout) {
    Assert.greaterOrEqual(restoringTimeout, 0L, messages[1]);
    this.restoringTimeout = restoringTimeout;
  }

  /**
   * Returns a string representation of object.
   *
   * @return a string representation of object
   */
  @Override
  public String toString() {
    return messages[2];
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 13;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 95 :
                  i % 5 == 1 ? 22 :
                    i % 5 == 2 ? 86 :
                       i % 5 == 3 ? 91 :
                         13;
    }
    return new String(chars).intern();
  }
}
