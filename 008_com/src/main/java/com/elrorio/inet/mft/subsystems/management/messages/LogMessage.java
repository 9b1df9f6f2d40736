package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class LogMessage implements Message<LogMessage.Handler> {

  private String data;
  private static final String label = decode(toMaskedChars(""));


  public LogMessage(String data) {
    Assert.notNull(data);
    this.data = data;
  }

  public LogMessage() {}

  public void accept(LogMessage.Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    Assert.notNull(data);
    this.data = data;
  }

  @Override
  public String toString() {
    return label + data + '\'' + '}';
  }

  private static char[] toMaskedChars(final String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 109;
    }
    return chars;
  }

  // XOR-decodes the label in place with a repeating five-value key
  private static String decode(char[] chars) {
    char[] data = chars;
    char[] newData = chars;
    for (int i = 0, len=data.length; i < len; i++) {
      newData[i] ^= (char)(i%5==0 ? 88 : i%5==1 ? 8 : i%5==2 ? 106 : i%5==3 ? 7 : 109);
    }
    return new String(newData).intern();
  }

  public interface Handler extends Message.HandlerBase {

    public void handle(LogMessage message, ManagementConnection connection);
  }
}
