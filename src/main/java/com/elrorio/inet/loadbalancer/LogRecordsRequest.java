package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LogRecordsRequest implements Request<LogRecordsRequestHandler> {

  private final int count;
  private LogRecord records[];

  public LogRecordsRequest(int count) {
    Assert.greaterOrEqual(count, 0L, message);
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public LogRecord[] getRecords() {
    return records;
  }

  public void setRecords(LogRecord records[]) {
    Assert.notNull(records);
    this.records = records;
  }

  public boolean accept(LogRecordsRequestHandler handler, EventContext context)
      throws RequestException {
    try {
      return handler.handle(this, context);
    } catch (Exception e) {
      throw new RequestException(this, e);
    }
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  // Encoded message for the count check.
  private static final String message = decode(decodeChars(""));

  private static char[] decodeChars(String chars) {
    char tmp[] = chars.toCharArray();
    if (tmp.length < 2)
      tmp[0] ^= '^';
    return tmp;
  }

  // XOR-decodes the characters with a key that repeats every five positions.
  private static String decode(char chars[]) {
    int i = 0;
    int length = chars.length;
    for (; i < length; i++) {
      chars[i] ^= (char)((char)(i % 5) != '\0' ? (char)((char)(i % 5) != '\001' ? (char)((char)(i % 5) != '\002' ? (char)((char)(i % 5) != '\003' ? 94 : 'l') : '\006') : 'X') : 'x');
    }

    return (new String(chars)).intern();
  }
}
