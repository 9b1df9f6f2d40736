package com.elrorio.inet.mft.management.descriptors;

public class WebDavServiceDescriptor implements TransportServiceDescriptor {

  private boolean httpAllowed;
  private boolean httpsAllowed;

  private static final String description = xorDecode(toXorChars(""));

  public WebDavServiceDescriptor(boolean httpAllowed, boolean httpsAllowed) {
    setHttpAllowed(httpAllowed);
    setHttpsAllowed(httpsAllowed);
  }

  public WebDavServiceDescriptor() {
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
  public boolean equals(Object o) {
    return o instanceof WebDavServiceDescriptor;
  }

  @Override
  public String toString() {
    return description;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x36;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x2C : (i % 5) == 1 ? 0x5E : (i % 5) == 2 ? 0x36 : (i % 5) == 3 ? 0x7C : 0x36;
    }
    return new String(chars).intern();
  }

}
