package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceProvider;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

class FtpServiceRow implements ServiceProvider {

  private final FtpServiceDescriptor descriptor;
  private final static String[] typeLabels = {
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };

  public FtpServiceRow(FtpServiceDescriptor serviceDescriptor) {
    Assert.notNull(serviceDescriptor);
    descriptor = serviceDescriptor;
  }

  public String getTitle() {
    return typeLabels[1] + descriptor.getType();
  }

  public String getDescription() {
    return descriptor.getHost();
  }

  public String getType() {
    return Integer.toString(descriptor.getPort());
  }

  public String getLabel() {
    return "";
  }

  public ServiceDescriptor getDescriptor() {
    return descriptor;
  }

  public boolean canUse(String address) {
    return !descriptor.getType().equals(typeLabels[0])
      && address.equals(descriptor.getKeyAlias());
  }

  public boolean canUse(String address, int port) {
    return NetTools.sameBinding(
      address,
      port,
      descriptor.getHost(),
      descriptor.getPort());
  }

  private static char[] decodeChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length < 2) charArray[0] ^= (char)7;
    return charArray;
  }

  // Restores an encoded string constant by XOR with a five-value key cycle.
  private static String decodeString(char[] s) {
    int length = s.length;
    for (char i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          s[i] ^= 118;
          break;
        case 1:
          s[i] ^= 24;
          break;
        case 2:
          s[i] ^= 10;
          break;
        case 3:
          s[i] ^= 68;
          break;
        default:
          s[i] ^= 7;
          break;
      }
    }
    return new String(s).intern();
  }
}
