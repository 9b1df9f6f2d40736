package com.elrorio.inet.client;

import com.elrorio.util.Preconditions;

/**
 * Thrown for a response that {@link Response#isError()} reports as failed.
 */
public class ResponseException extends ClientException {

  public final Response response;
  private static final String messageFormat;

  static {
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0: mask = 74; break;
        case 1: mask = 77; break;
        case 2: mask = 69; break;
        case 3: mask = 95; break;
        case 4: mask = 22; break;
        case 5: mask = 3; break;
        default: mask = 103; break;
      }
      chars[index] = (char) (chars[index] ^ (16 ^ mask));
    }
    messageFormat = new String(chars).intern();
  }

  public ResponseException(Response response) {
    super(String.format(messageFormat, response.reason, response.statusCode));
    Preconditions.checkNotNull(response);
    this.response = response;
  }

}
