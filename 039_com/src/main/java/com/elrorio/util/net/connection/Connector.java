package com.elrorio.util.net.connection;

import java.io.IOException;

public interface Connector<C extends Connection> {

  C connect() throws OperationException;

  class OperationException extends IOException {

    public static OperationException wrap(Throwable t) {
      return t instanceof OperationException ? (OperationException) t : new OperationException(t);
    }

    public OperationException() {
      super();
    }

    public OperationException(String message) {
      super(message);
    }

    public OperationException(String message, Throwable cause) {
      super(message, cause);
    }

    public OperationException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

  }

  class OperationTimeoutException extends OperationException {

    private static final String defaultMessage;

    // decodes the default message; strings of at most one character are decoded once before the bound check
    static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean decodeFirst = length <= 1;
      while (decodeFirst || index < length) {
        decodeFirst = false;
        int mask;
        switch (index % 7) {
          case 0:
            mask = 110;
            break;
          case 1:
            mask = 12;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 39;
            break;
          case 4:
            mask = 4;
            break;
          case 5:
            mask = 42;
            break;
          default:
            mask = 61;
            break;
        }
        chars[index] = (char) (chars[index] ^ (26 ^ mask));
        index++;
      }
      defaultMessage = new String(chars).intern();
    }

    public OperationTimeoutException() {
      super(defaultMessage);
    }

  }

}
