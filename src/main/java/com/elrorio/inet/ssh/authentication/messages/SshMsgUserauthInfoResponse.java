package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.Checks;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserauthInfoResponse
    extends Message {
  //==================================================================================================================
  // Class members

  public static final int TYPE = 61;

  //==================================================================================================================
  // Instance members

  private final String[] responses;

  //==================================================================================================================
  // Static layer

  public static SshMsgUserauthInfoResponse readFrom(InputStream in)
      throws IOException {
    Checks.notNull(in);
    int numResponses = SshUint32.readIntFrom(in);
    if (numResponses < 0) {
      throw new IOException();
    }
    List<String> responseList = new ArrayList<String>();
    for (int i = 0; i < numResponses; ++i) {
      responseList.add(new String(SshString.readValue(in), strings[0]));
    }
    String[] responses = responseList.toArray(new String[responseList.size()]);
    return new SshMsgUserauthInfoResponse(responses);
  }

  //==================================================================================================================
  // Construction

  public SshMsgUserauthInfoResponse(String[] responses) {
    super(TYPE);
    Checks.notNull(responses);
    this.responses = responses.clone();
  }

  //==================================================================================================================
  // Properties

  public String[] getResponses() {
    return responses.clone();
  }

  //==================================================================================================================
  // Exposure

  @Override
  public void writeTo(OutputStream out)
      throws IOException {
    Checks.notNull(out);
    super.writeTo(out);
    SshUint32.writeIntTo(responses.length, out);
    for (int i = 0; i < responses.length; ++i) {
      SshString.writeValue(responses[i].getBytes(strings[0]), out);
    }
  }

  @Override
  public String toString() {
    final StringBuffer buffer = new StringBuffer();
    buffer.append(strings[2]);
    for (int i = 0; i < responses.length; i++) {
      buffer.append(responses[i]);
      if (i < responses.length - 1) {
        buffer.append(strings[1]);
      }
    }
    return buffer.toString();
  }

  private static char[] stringToChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 89;
    }
    return chars;
  }

  private static String decodeString(final char[] chars) {
    for (int offset = 0, length = chars.length; length > offset; offset++) {
      chars[offset] ^= (char) switch (offset % 5) {
        case 0 -> 87;
        case 1 -> 107;
        case 2 -> 10;
        case 3 -> 122;
        default -> 89;
      };
    }
    return new String(chars).intern();
  }

  //==================================================================================================================
  // Strings pool

  private static final String[] strings = {
      decodeString(stringToChars("")),
      decodeString(stringToChars("")),
      decodeString(stringToChars(""))
  };
}
