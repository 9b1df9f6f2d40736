package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class SftpResourceAdapter implements RemoteResource {
  private final SftpResourceDescriptor descriptor;
  private static final String protocolName = decode(unmask(""));

  public SftpResourceAdapter(SftpResourceDescriptor descriptor) {
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  public String getName() {
    return descriptor.getName();
  }

  public String getHost() {
    return descriptor.getHost();
  }

  public String getPort() {
    return Integer.toString(descriptor.getPort());
  }

  public String getProtocolName() {
    return protocolName;
  }

  public String getUsername() {
    return descriptor.getUsername();
  }

  public String getPassword() {
    return "";
  }

  public ResourceDescriptor getResourceDescriptor() {
    return descriptor;
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7c;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 45;
          break;
        case 1:
          key = 116;
          break;
        case 2:
          key = 4;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
