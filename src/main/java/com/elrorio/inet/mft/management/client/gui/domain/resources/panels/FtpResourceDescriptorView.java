package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorView;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class FtpResourceDescriptorView implements ResourceDescriptorView {

    private final FtpResourceDescriptor descriptor;

    public FtpResourceDescriptorView(FtpResourceDescriptor descriptor){
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getName(){
        return descriptor.getName();
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public String getPort() {
        return Integer.toString(descriptor.getPort());
    }

    public String getConnectionType() {
        return descriptor.getConnectionType();
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    private static final String passiveValue = decodeString(xorChars(""));

    public String getPassiveMode() {
        return ((descriptor.getPassive()) ? passiveValue : "");
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    private static char[] xorChars(String data) {
      char[] chars = data.toCharArray();
      if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 0x4d);
      }
      return chars;
    }

    private static String decodeString(char[] chars) {
      int i = 0;
      for (int len = chars.length; i < len; i++) {
        switch (i % 5) {
          case 0:
            chars[i] = (char) (chars[i] ^ 0x76); break;
          case 1:
            chars[i] = (char) (chars[i] ^ 0x6f); break;
          case 2:
            chars[i] = (char) (chars[i] ^ 0x2b); break;
          case 3:
            chars[i] = (char) (chars[i] ^ 0x7); break;
          default: 
            chars[i] = (char) (chars[i] ^ 0x4d);
        }
      }
      return new String(chars).intern();
    }
}
