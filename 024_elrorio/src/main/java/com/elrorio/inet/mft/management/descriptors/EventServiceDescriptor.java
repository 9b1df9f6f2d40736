package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class EventServiceDescriptor implements ServiceDescriptor {

  private Trigger[] triggers;

  private final static String label = decodeString(prepareChars(""));

  public EventServiceDescriptor(Trigger[] triggers) {
    setTriggers(triggers);
  }

  public EventServiceDescriptor() {
    this(new Trigger[0]);
  }

  public EventServiceDescriptor(EventServiceDescriptor other) {
    this(other.triggers.clone());
  }

  public Trigger[] getTriggers() {
    return triggers;
  }

  public void setTriggers(Trigger[] triggers) {
    Assert.notNull(triggers);
    this.triggers = triggers;
  }

  @Override
  public String toString() {
    return label + Arrays.toString(triggers) + '}';
  }

  private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 117;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating 5-value key
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x47
          : (i % 5) == 1 ? 0x5D
          : (i % 5) == 2 ? 0x05
          : (i % 5) == 3 ? 0x2E
          : 117;
    }
    return new String(chars).intern();
  }
}
