package com.elrorio.inet.mft.management.descriptors;

public class HttpServiceDescriptor implements TransportServiceDescriptor {

  private boolean httpAllowed;
  private boolean httpsAllowed;

  public HttpServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
    setHttpAllowed(httpAllowed);
    setHttpsAllowed(httpsAllowed);
  }

  public HttpServiceDescriptor() {
  }

  public boolean getHttpAllowed() {
    return httpAllowed;
  }

  public void setHttpAllowed(boolean httpAllowed) {
    this.httpAllowed = httpAllowed;
  }

  public boolean getHttpsAllowed() {
    return httpsAllowed;
  }

  public void setHttpsAllowed(boolean httpsAllowed) {
    this.httpsAllowed = httpsAllowed;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof HttpServiceDescriptor;
  }

  private final static String label = unscramble(toScrambledChars(""));

  @Override
  public String toString() {
    return label;
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= 7;
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\135' : (i % 5) == 1 ? 'V' : (i % 5) == 2 ? '{' : (i % 5) == 3 ? '~' : '\u0007';
    }
    return new String(chars).intern();
  }

}
