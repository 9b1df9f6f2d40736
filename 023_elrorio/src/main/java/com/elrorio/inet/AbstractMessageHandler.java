package com.elrorio.inet;

import com.elrorio.inet.transport.Transport;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * Base class for event handlers.
 */
public abstract class AbstractMessageHandler {

  /**
   * Default marker.
   */
  protected static final ProtocolMarker defaultCodec = new EmptyMarker();

  public static boolean strictMode = false;

  private static final String typeErrorMessage = decodeString(decodeChars(""));

  public AbstractMessageHandler() {
  }

  /**
   * Retrieves the type of markers handled by this handler.
   *
   * @return type of markers
   */
  public abstract Class getType();

  /**
   * Processes specified marker.
   *
   * @param codec marker
   * @param in    transport
   * @throws IOException on i/o error
   */
  public abstract void process(ProtocolMarker codec, Transport in) throws IOException;

  protected void checkType(ProtocolMarker codec) {
    Class markerClass = codec.getClass();
    Class handlerType = getType();
    Assert.areEqual(markerClass, handlerType, typeErrorMessage);
  }

  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) {
      int i = 0;
      chars[i] ^= 125;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int length = chars.length, i = 0; length > i; i++) {
      char aChar = chars[i];
      int aKey;
      switch (i % 5) {
        case 0:
          aKey = '6';
          break;
        case 1:
          aKey = 'V';
          break;
        case 2:
          aKey = '/';
          break;
        case 3:
          aKey = 'l';
          break;
        default:
          aKey = 125;
          break;
      }
      int key = aKey;
      chars[i] = (char) (aChar ^ key);
    }
    return new String(chars).intern();
  }
}
