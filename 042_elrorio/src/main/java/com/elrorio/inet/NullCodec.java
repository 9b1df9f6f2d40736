package com.elrorio.inet;

import java.io.IOException;

public class NullCodec implements TextFormat {

  @Override
  public Payload parse(String aText) throws IOException {
    return new EmptyPayload();
  }

  @Override
  public String format(Payload aPayload) throws IOException {
    return "";
  }

}
