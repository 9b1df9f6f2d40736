package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LogRecordRequest implements Request<LogRecordRequestHandler> {

  private final LogRecord record;
  private static final String STRING = decode(toChars(""));

  public LogRecordRequest(LogRecord record) {
    Assert.notNull(record);
    this.record = record;
  }

  public boolean accept(LogRecordRequestHandler handler, EventContext context)
    throws RequestException {
    handler.handle(this, context);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public LogRecord getRecord() {
    return record;
  }

  public String toString() {
    return STRING + record +
      '}';
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4f;
    }
    return chars;
  }

  // Decodes an obfuscated string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 112;
          break;
        case 3:
          key = 60;
          break;
        default:
          key = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
