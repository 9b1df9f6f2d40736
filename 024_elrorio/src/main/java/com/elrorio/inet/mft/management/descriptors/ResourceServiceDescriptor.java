package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Arrays;

public class ResourceServiceDescriptor implements ServiceDescriptor {

  private ResourceDescriptor[] descriptors;

  public ResourceServiceDescriptor(ResourceDescriptor[] descriptors) {
    setDescriptors(descriptors);
  }

  public ResourceServiceDescriptor(ResourceServiceDescriptor descriptor) {
    this((ResourceDescriptor[]) descriptor.getDescriptors().clone());
  }

  public ResourceServiceDescriptor() {
    this(new ResourceDescriptor[0]);
  }

  public ResourceDescriptor[] getDescriptors() {
    return descriptors;
  }

  public void setDescriptors(ResourceDescriptor[] descriptors) {
    Assert.notNull(descriptors);

    this.descriptors = descriptors;
  }

  public String toString() {
    return label + Arrays.toString(descriptors) + '}';
  }

  private static final String label = xorDecode(toXorChars(""));

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 105);
    }
    return chars;
  }

  private static String xorDecode(char[] str) {
    for (int i = 0, maxLen = str.length; i < maxLen; i++) {
      str[i] = (char) (str[i] ^ (char) getXorMask(i));
    }
    return new String(str).intern();
  }

  private static int getXorMask(int i) {
    int key;
    switch (i % 5) {
      case 0:
        key = 119;
        break;
      case 1:
        key = 64;
        break;
      case 2:
        key = 12;
        break;
      case 3:
        key = 13;
        break;
      default:
        key = 105;
        break;
    }
    return key;
  }
}
