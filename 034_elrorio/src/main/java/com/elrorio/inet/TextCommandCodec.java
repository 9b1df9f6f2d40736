/*
 * Encodes and decodes a free-text command paired with TextRequest. Writing emits the command name
 * and then the request text as Lexeme values with the same separator string. Reading requires the
 * first lexeme to match the name, ignoring case, and returns null otherwise. The following lexeme
 * becomes the text verbatim.
 */
package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.protocol.Codec2;
import com.elrorio.inet.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextCommandCodec implements Codec2 {

  public String getCommandName() {
    return ENCODED_STRINGS[0];
  }

  public Class getPayloadClass() {
    return TextRequest.class;
  }

  public String getCommandPrefix() {
    return ENCODED_STRINGS[2];
  }

  public boolean isAddressed() {
    // Returns false, while PortCommandCodec returns true. The text is kept as read, with no
    // parsing step that could fail.
    return false;
  }

  public void writePayload(Command command, OutputStream outputStream) throws IOException {
    TextRequest request = (TextRequest) command;
    Lexeme.writeValue(getCommandName(), ENCODED_STRINGS[1], false, false, outputStream);
    Lexeme.writeValue(request.getText(), ENCODED_STRINGS[1], false, true, outputStream);
  }

  public Command readPayload(Session session, InputStream inputStream) throws IOException {
    if (!Lexeme.readValue(inputStream, false, ENCODED_STRINGS[1]).equalsIgnoreCase(getCommandName())) {
      return null;
    }
    String textSource = Lexeme.readValue(inputStream, true, ENCODED_STRINGS[1]);
    return new TextRequest(session, textSource);
  }

  /**
   * Index 0 is the command name, 1 the separator passed to every Lexeme call, and 2 the value
   * returned by getCommandPrefix.
   */
  private static final String[] ENCODED_STRINGS = {
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
  };

  private static char[] toEncodedChars(String source) {
    char[] encodedChars = source.toCharArray();
    if (encodedChars.length < 2) {
      encodedChars[0]^=20;
    }
    return encodedChars;
  }

  private static String decodeChars(char[] encodedChars) {
    for (int i = 0, n=encodedChars.length; i < n; i++) {
      switch(i%5) {
        case 0:  encodedChars[i]^=82; break;
        case 1:  encodedChars[i]^=9; break;
        case 2:  encodedChars[i]^=27; break;
        case 3:  encodedChars[i]^=58; break;
        default: encodedChars[i]^=20;
      }
    }
    return new String(encodedChars).intern();
  }

}
