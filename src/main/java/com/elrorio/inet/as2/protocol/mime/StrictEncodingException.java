package com.elrorio.inet.as2.protocol.mime;

public class StrictEncodingException extends EncodingException {

  public StrictEncodingException() {
  }

  public StrictEncodingException(String message) {
    super(message);
  }
}
