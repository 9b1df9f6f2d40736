package com.elrorio.inet.client;

import java.io.IOException;

public class ClientException extends IOException {

  public ClientException() {
  }

  public ClientException(String message) {
    super(message);
  }

  public ClientException(String message, Throwable cause) {
    super(message, cause);
  }

  public ClientException(Throwable cause) {
    super(cause);
  }

  /**
   * Returns the throwable itself when it already is a {@link ClientException}, otherwise wraps it.
   */
  public static ClientException wrap(Throwable t) {
    if (Session.isLogging() && !(t instanceof ClientException))
      return new ClientException(t);
    else
      return (ClientException) t;
  }

}
