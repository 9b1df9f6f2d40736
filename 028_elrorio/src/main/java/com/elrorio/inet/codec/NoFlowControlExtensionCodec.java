package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.messages.NoFlowControlExtension;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoFlowControlExtensionCodec  implements DataCodec<Extension> {
  
  private static final String[] messages;
  
  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 41;
    int position = -1;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 15;
            break;
          case 1:
            mask = 50;
            break;
          case 2:
            mask = 88;
            break;
          case 3:
            mask = 108;
            break;
          case 4:
            mask = 42;
            break;
          case 5:
            mask = 92;
            break;
          default:
            mask = 75;
            break;
        }
        chars[index] = (char) (chars[index] ^ (48 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= dataLength) {
        break;
      }
      chunkLength = data.charAt(position);
    }
    messages = decoded;
  }
  
  @Override public NoFlowControlExtension read(InputStream is) throws IOException {
    String str = ByteStringIo.readString(is);
    NoFlowControlExtension.Choice choice = parseChoice(str);
    return new NoFlowControlExtension(choice);
  }
  
  @Override public void write(Extension extension, OutputStream os) throws IOException {
    NoFlowControlExtension nfc = (NoFlowControlExtension) extension;
    String stringChoice = formatChoice(nfc.choice);
    ByteStringIo.writeString(stringChoice, os);
  }
  
  private NoFlowControlExtension.Choice parseChoice(String str) throws IOException {
    String lower = str.toLowerCase();
    if (lower.equals("")) {
      return NoFlowControlExtension.Choice.PREFERRED;
    }
    if (lower.equals("")) {
      return NoFlowControlExtension.Choice.SUPPORTED;
    }
    throw new IOException(String.format(messages[0], str));
  }
  
  private String formatChoice(NoFlowControlExtension.Choice choice) throws IOException {
    switch (choice) {
      case PREFERRED:
        return "";
      case SUPPORTED:
        return "";
      default:
        throw new IOException(String.format(messages[1], choice));
    }
  }
}
