package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.s.Codec2;
import com.elrorio.inet.s.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncodedHeaderCodec implements Codec2 {
  //~ Static Variables //////////////////////////////////////////////////////////////////////////////////////////////////

  private static final String[] strings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars(""))
  };

  //~ Public Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

  public String getName() {
    return strings[2];
  }

  public Class getType() {
    return HostHeader.class;
  }

  public String getPrefix() {
    return strings[1];
  }

  public boolean isRequired() {
    return false;
  }

  public void write(Command command, OutputStream out) throws IOException {
    HostHeader header = (HostHeader)command;
    Lexeme.writeValue(getName(), strings[0], false, false, out);
    String address = AddressCodec2.encodeAddress(header.getAddress());
    Lexeme.writeValue(address, strings[0], false, true, out);
  }

  //~ Methods ///////////////////////////////////////////////////////////////////////////////////////////////////////////

  public Command read(final Session session, InputStream in) throws IOException {
    //header id
    String name = Lexeme.readValue(in, false, strings[0]);
    if (!name.equalsIgnoreCase(getName())) {
      return null;
    }
    //address
    HostAddress address = AddressCodec2.decodeAddress(Lexeme.readValue(in, true, strings[0]));
    return new HostHeader(session, address);
  }

  private static char[] decodeChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ '^');
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0
                                    ? 11
                                    : i % 5 == 1
                                      ? 22
                                      : i % 5 == 2 ? ':' : i % 5 == 3 ? 'S' : '^'));
    }
    return new String(chars).intern();
  }
}
