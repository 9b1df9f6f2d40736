package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class AccessTokenResponse {

  public String accessToken;
  public String tokenType;
  public long expiresIn;
  public String refreshToken;

  public AccessTokenResponse(String accessToken, String tokenType, long expiresIn, String refreshToken) {
    int initial = initialState();
    this.accessToken = accessToken;
    this.tokenType = tokenType;
    int next = initial;
    this.expiresIn = expiresIn;
    this.refreshToken = refreshToken;
    if (Parameters.getMarkers() != null) {
      next++;
      setState(next);
    }
  }

  public AccessTokenResponse() {
  }

  @Override
  public String toString() {
    int current = getState();
    StringBuilder builder = new StringBuilder();
    String[] labels = AccessTokenResponse.labels;
    String text = builder.append(labels[1]).append(this.accessToken).append('\'').append(labels[2]).append(this.tokenType).append('\'').append(labels[3]).append(this.expiresIn).append(labels[0]).append(this.refreshToken).append('\'').append('}').toString();
    if (current == 0) {
      Parameters.setMarkers(new String[2]);
    }

    return text;
  }

  private static int state;
  private static final String[] labels;

  static {
    // unpacks the labels from two packed blocks, each under its own key
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0010';
    int position = -1;
    setState(27);
    int key = 17;
    boolean secondBlock = false;

    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      boolean decodeFirst = chars.length <= 1;

      while (decodeFirst || index < chars.length) {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 79;
          break;
        case 1:
          mask = 106;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 35;
          break;
        case 4:
          mask = 99;
          break;
        case 5:
          mask = 23;
          break;
        default:
          mask = 121;
        }

        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        decodeFirst = false;
      }

      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }

      if (secondBlock) {
        labels = decoded;
        break;
      }

      packed = "";
      packedLength = "".length();
      chunkLength = '\r';
      position = -1;
      key = 105;
      secondBlock = true;
    }
  }

  public static void setState(int state) {
    AccessTokenResponse.state = state;
  }

  public static int getState() {
    return state;
  }

  public static int initialState() {
    if (getState() == 0) {
      return 18;
    }
    return 0;
  }
}
