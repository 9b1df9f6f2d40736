package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceDescriptorView;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class SftpResourceDescriptorView implements ResourceDescriptorView{

    private final SftpResourceDescriptor descriptor;

    public SftpResourceDescriptorView(SftpResourceDescriptor descriptor) {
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

    private static final String connectionType = decodeString(xorChars(""));

    public String getConnectionType() {
        return connectionType;
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public String getPassiveMode() {
        return "";
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    private static char[] xorChars(String data) {
      char[] chars = data.toCharArray();
      if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 0x2f);
      }
      return chars;
    }

    private static String decodeString(char[] chars) {
      int i = 0;
      for (int len = chars.length; i < len; i++) {
        switch (i % 5) {
          case 0:
            chars[i] = (char) (chars[i] ^ 0x59); break;
          case 1:
            chars[i] = (char) (chars[i] ^ 0x10); break;
          case 2:
            chars[i] = (char) (chars[i] ^ 0x1d); break;
          case 3:
            chars[i] = (char) (chars[i] ^ 0x72); break;
          default: 
            chars[i] = (char) (chars[i] ^ 0x2f);
        }
      }
      return new String(chars).intern();
    }
}
