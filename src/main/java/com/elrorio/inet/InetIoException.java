package com.elrorio.inet;

import java.io.IOException;

public class InetIoException extends IOException {
  public static InetIoException wrap(Throwable cause) throws InetIoException {
    if (cause instanceof InetIoException) {
      throw (InetIoException) cause;
    }
    throw new InetIoException(cause);
  }


  private static final long serialVersionUID = -3430195160853821261L;

  public InetIoException() {
    super();
  }

  public InetIoException(String msg) {
    super(msg);
  }

  public InetIoException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public InetIoException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

}
