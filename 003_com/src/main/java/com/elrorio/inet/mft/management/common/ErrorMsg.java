package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ErrorMsg extends ManagerMsg {

  private final String code;
  private final String message;
  private static final String[] errorTexts = {
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
    decodeToString(encodeToChars("")),
  };

  public ErrorMsg(Session conn, long id, String code, String message) {
    super(conn, id);
    Assert.notNull(code);
    this.code = code;
    this.message = message != null ? message : "";
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public void accept(ManagerMsg.MessageHandler handler, MessageChannel channel) throws Exception {
    ((ErrorMsg.ErrorMessageHandler)handler).handle(this, channel);
  }

  @Override
  public String getName() {
    return errorTexts[0];
  }

  @Override
  public String getParametersString() {
    return errorTexts[3] + id + errorTexts[2] + code + errorTexts[1] + message;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((ErrorMsg.Handler)handler).handle(this);
  }

  private static char[] encodeToChars(String input) {
    char[] c = input.toCharArray();
    if(c.length < 2) {
      c[0] ^= 73;
    }
    return c;
  }

  private static String decodeToString(char[] input) {
    int length = input.length;
    for (int i = 0; i<length; i++) {
      input[i] ^= (i % 5 == 0 ? 21 : i % 5 == 1 ? 28 : i % 5 == 2 ? 99 : i % 5 == 3 ? 31 : 73);
    }
    return new String(input).intern();
  }
}
