package com.elrorio.inet.mft.management.common;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMsgAssembler
  implements ManagerMsgAssembler {

  private static final String fieldEncoding = decodeToString(encodeToChars(""));

  public int getMessageType() {
    return 4;
  }

  public Class getMessageClass() {
    return ErrorMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream os) throws IOException {
    ErrorMsg errorMsg = (ErrorMsg)msg;
    BytesIo.writeString(errorMsg.getCode(), fieldEncoding, os);
    BytesIo.writeString(errorMsg.getMessage(), fieldEncoding, os);
  }

  public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
    String code = BytesIo.readString(is, fieldEncoding);
    String message = BytesIo.readString(is, fieldEncoding);
    return new ErrorMsg(conn, id, code, message);
  }

  private static char[] encodeToChars(String input) {
    char[] c = input.toCharArray();
    if(c.length < 2) {
      c[0] ^= 127;
    }
    return c;
  }

  private static String decodeToString(char[] input) {
    int length = input.length;
    for (int i = 0; i<length; i++) {
      input[i] ^= (i % 5 == 0 ? 88 : i % 5 == 1 ? 72 : i % 5 == 2 ? 41 : i % 5 == 3 ? 116 : 127);
    }
    return new String(input).intern();
  }
}
