package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DirectoryMonitorServiceDescriptor implements ServiceDescriptor {

  private DirectoryMonitor[] monitors;

  private final static String label = decodeString(prepareChars(""));

  public DirectoryMonitorServiceDescriptor(DirectoryMonitor[] monitors) {
    setMonitors(monitors);
  }

  public DirectoryMonitorServiceDescriptor() {
    this(new DirectoryMonitor[0]);
  }

  public DirectoryMonitorServiceDescriptor(DirectoryMonitorServiceDescriptor other) {
    this(other.monitors.clone());
  }

  public DirectoryMonitor[] getMonitors() {
    return monitors;
  }

  public void setMonitors(DirectoryMonitor[] monitors) {
    Assert.notNull(monitors);
    this.monitors = monitors;
  }

  @Override
  public String toString() {
    return label + Arrays.toString(monitors) + '}';
  }

  private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 32;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating 5-value key
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x6B
          : (i % 5) == 1 ? 0x0C
          : (i % 5) == 2 ? 0x07
          : (i % 5) == 3 ? 0x26
          : 32;
    }
    return new String(chars).intern();
  }
}
