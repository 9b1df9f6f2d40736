package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class CountPermissionRequest extends PermissionRequest {

  private final int count;

  public CountPermissionRequest(EventContext context, int count) {
    super(context);
    Assert.greaterOrEqual(count, 0L, strings);
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public CountPermissionRequest request() throws PermissionException {
    iterateHandlers();
    assertNotDenied();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((CountPermissionRequestHandler) handler).onRequest(this);
  }
  private static final String strings = decodeString(decodeChars(""));
  private static char[] decodeChars(String encodedString) {
    char[] encodedCharacters = encodedString.toCharArray();
    if(encodedCharacters.length < 2)
      encodedCharacters[0] ^= 96;
    return encodedCharacters;
  }

  // XORs each character with a key cycling over five values
  private static String decodeString(char[] encodedCharacters) {
    char[] decodedCharacters = encodedCharacters;
    char xorMask;
    int range;
    int xorIndex = range = decodedCharacters.length;
    for(int i = 0; xorIndex > i; i++) {
      xorMask = '`';
      switch(i % 5) {
      case 0: // '\0'
        xorMask = '*';
        break;

      case 1: // '\001'
        xorMask = 'E';
        break;

      case 2: // '\002'
        xorMask = '\026';
        break;

      case 3: // '\003'
        xorMask = 'Y';
        break;
      }
      decodedCharacters[i] = (char)(decodedCharacters[i] ^ xorMask);
      xorIndex = range;
    }

    return (new String(decodedCharacters)).intern();
  }
}
