package com.elrorio.inet.lb.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.KeyPairMap;

public class KeystoreChangedEvent implements Event<KeystoreChangedEvent$Handler> {

  private final KeyPairMap keyPairs;
  private static final String keyPairsLabel =  decrypt(toChars(""));

  public KeystoreChangedEvent(KeyPairMap keyPairs) {
    Assert.notNull(keyPairs);

    this.keyPairs = keyPairs;
  }

  public void accept(KeystoreChangedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public KeyPairMap getKeyPairs() {
    return keyPairs;
  }

  @Override
  public String toString() {
    return keyPairsLabel + keyPairs + '}';
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x55);
    }
    return chars;
  }

  private static String decrypt(char[] c) {
    xorChars(c);
    return new String(c).intern();
  }

  // XORs each char in place with a key that repeats every five positions
  private static void xorChars(char[] array) {
    for (int index = 0, len = array.length; index < len; index++) {
      array[index] = (char) (((int) array[index]) ^ (int) keyAt(index));
    }
  }

  private static int keyAt(int index) {
    switch (index % 5) {
      case 0:     return 0x71;
      case 1:     return 0x76;
      case 2:     return 0x5c;
      case 3:     return 0x3d;
      default:    return 0x55;
    }
  }

}
