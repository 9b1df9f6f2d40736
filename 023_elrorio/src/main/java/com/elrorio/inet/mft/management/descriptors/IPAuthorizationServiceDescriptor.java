package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

  public final static int DEFAULT_ATTEMPTS = 3;
  public final static long DEFAULT_TIMEOUT = 60000;

  private int maxAttempts;
  private long maxTimeout;
  private long restoringTimeout;

  public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
    setMaxAttempts(maxAttempts);
    setMaxTimeout(maxTimeout);
    setRestoringTimeout(restoringTimeout);
  }

  public IPAuthorizationServiceDescriptor() {
  }

  public int getMaxAttempts() {
    return maxAttempts > 0 ? maxAttempts : DEFAULT_ATTEMPTS;
  }

  public void setMaxAttempts(int maxAttempts) {
    Assert.greater(maxAttempts, 0L, labels[1]);

    this.maxAttempts = maxAttempts;
  }

  public long getMaxTimeout() {
    return maxTimeout > 0 ? maxTimeout : DEFAULT_TIMEOUT;
  }

  public void setMaxTimeout(long maxTimeout) {
    Assert.greater(maxTimeout, 0L, labels[1]);

    this.maxTimeout = maxTimeout;
  }

  public long getRestoringTimeout() {
    return restoringTimeout;
  }

  public void setRestoringTimeout(long restoringTimeout) {
    Assert.greaterOrEqual(restoringTimeout, 0L, labels[2]);

    this.restoringTimeout = restoringTimeout;
  }

  private final static String[] labels = {
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars("")),
  };

  @Override
  public String toString() {
    return labels[0];
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= '\135';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\50' : (i % 5) == 1 ? '\61' : (i % 5) == 2 ? 'I' : (i % 5) == 3 ? 'b' : '\135';
    }
    return new String(chars).intern();
  }

}
