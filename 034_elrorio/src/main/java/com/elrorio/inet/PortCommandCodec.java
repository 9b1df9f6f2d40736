/*
 * Encodes and decodes a command that carries a transport address as text, paired with PortRequest.
 * Writing emits the command name and then the address formatted by TransportAddressFormatter, both
 * as Lexeme values with the same separator string. Reading compares the first lexeme with the
 * name, ignoring case, and returns null on a mismatch without reading further. Otherwise the next
 * lexeme is parsed into a TransportAddress.
 */
package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.protocol.Codec2;
import com.elrorio.inet.protocol.Command;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PortCommandCodec implements Codec2 {

  public String getCommandName() {
    return ENCODED_STRINGS[0];
  }

  public Class getPayloadClass() {
    return PortRequest.class;
  }

  public String getCommandPrefix() {
    return ENCODED_STRINGS[2];
  }

  public boolean isAddressed() {
    return true;
  }

  public void writePayload(Command command, OutputStream outputStream) throws IOException {
    PortRequest request = (PortRequest) command;
    // The name is written with the last flag false and the address with it true; readPayload
    // mirrors this by reading the address with its boolean argument true.
    Lexeme.writeValue(getCommandName(), ENCODED_STRINGS[1], false, false, outputStream);
    try {
      Lexeme.writeValue(new TransportAddressFormatter().formatAddress(request.getAddress()), ENCODED_STRINGS[1], false,
          true, outputStream);
    } catch (CodecException e) {
      // A CodecException from formatting or parsing is rewrapped as an IOException, so both
      // methods throw only IOException.
      throw IOTools.ioException(e);
    }
  }

  public Command readPayload(Session session, InputStream inputStream) throws IOException {
    if (!Lexeme.readValue(inputStream, false, ENCODED_STRINGS[1]).equalsIgnoreCase(getCommandName())) {
      return null;
    }
    try {
      String textAddress = Lexeme.readValue(inputStream, true, ENCODED_STRINGS[1]);
      TransportAddress address = new TransportAddressFormatter().parseAddress(textAddress);
      return new PortRequest(session, address);
    } catch (CodecException e) {
      throw IOTools.ioException(e);
    }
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
      encodedChars[0]^=15;
    }
    return encodedChars;
  }

  private static String decodeChars(char[] encodedChars) {
    for (int i = 0, n=encodedChars.length; i < n; i++) {
      switch(i%5) {
        case 0:  encodedChars[i]^=126; break;
        case 1:  encodedChars[i]^=50; break;
        case 2:  encodedChars[i]^=24; break;
        case 3:  encodedChars[i]^=32; break;
        default: encodedChars[i]^=15;
      }
    }
    return new String(encodedChars).intern();
  }

}
