package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorView;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceAdapter implements ResourceDescriptorView {
  private final WebDavResourceDescriptor descriptor;
  private static final String protocolName = xorDecode(toXorChars(""));

  public WebDavResourceAdapter(WebDavResourceDescriptor descriptor) {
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

  public String getProtocol() {
    return protocolName;
  }

  public String getUsername() {
    return descriptor.getUsername();
  }

  public String getPassword() {
    return "";
  }

  public ResourceDescriptor getDescriptor() {
    return descriptor;
  }

  private static char[] toXorChars(String s)
{
    char ac[] = s.toCharArray();
    if(ac.length < 2)
        ac[0] = (char)(ac[0] ^ 0x4e);
    return ac;
}

  // Decodes an obfuscated string constant.
  private static String xorDecode(char ac[])
{
    for(int i = 0; i < ac.length; i++)
    {
        switch(i % 5)
        {
        case 0: // '\0'
            ac[i] ^= 0x71;
            break;

        case 1: // '\001'
            ac[i] ^= 0x60;
            break;

        case 2: // '\002'
            ac[i] ^= 0x23;
            break;

        case 3: // '\003'
            ac[i] ^= 0x62;
            break;

        default:
            ac[i] ^= 0x4e;
            break;
        }
    }

    return (new String(ac)).intern();
}
}
