package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class OkMessage implements Message<OkMessage.Handler> {

  private static final String label = decode(toMaskedChars(""));


  public void accept(OkMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  @Override
  public String toString() {
    return label;
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 42;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 120 : i%5==1 ? 53 : i%5==2 ? 61 : i%5==3 ? 102 : 42);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(OkMessage message, ManagementConnection connection);
  }
}
