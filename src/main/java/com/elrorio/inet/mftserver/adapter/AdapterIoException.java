package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;

public class AdapterIoException extends IOException {

  public static AdapterIoException wrap(final Throwable t) {
    return t instanceof AdapterIoException ? (AdapterIoException) t : new AdapterIoException(t);
  }

  public AdapterIoException() {
    super();
  }

  public AdapterIoException(final String message) {
    super(message);
  }

  public AdapterIoException(String message, Throwable cause) {
    super(message, cause);
  }

  public AdapterIoException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

}
