package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;

public class EventServiceDescriptor implements ServiceDescriptor {
  // key cycled over the characters by xorDecode
  private static final int[] xorConst = {112, 111, 6, 75, 21};

  private Trigger[] triggers;

  private static final String decodedStrings = xorDecode(toXorChars(""));

  public EventServiceDescriptor(Trigger[] triggers) {
    setTriggers(triggers);
  }

  public EventServiceDescriptor() {
  }

  public EventServiceDescriptor(EventServiceDescriptor descriptor) {
    this((Trigger[]) descriptor.triggers.clone());
  }

  public Trigger[] getTriggers() {
    return triggers != null ? triggers : new Trigger[0];
  }

  public void setTriggers(Trigger[] triggers) {
    Assert.notNull(triggers);
    this.triggers = triggers;
  }

  public String toString() {
    return decodedStrings;
  }

  private static char[] toXorChars(String encoded) {
    char[] xorChars = encoded.toCharArray();

    if(xorChars.length < 2) {
      xorChars[0] ^= 21;
    }

    return xorChars;
  }

  private static String xorDecode(char[] xorChars) {
    for (int i = 0, length = xorChars.length; i < length; i++) {
      xorChars[i] ^= xorConst[i % 5];
    }

    return new String(xorChars).intern();
  }
}
