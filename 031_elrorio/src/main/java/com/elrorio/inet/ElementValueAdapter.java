package com.elrorio.inet;

import com.elrorio.Preconditions2;

final class ElementValueAdapter implements ValueHolder {

  private FtpClient client;

  ElementValueAdapter(FtpClient client) {
    Preconditions2.checkNotNull(client);
    this.client = client;
  }

  public FtpClient getElement() {
    return this.client;
  }

  @Override
  public void setValue(String value) throws NetworkException {
    this.client.sendCommand(value);
  }

  @Override
  public String getValue() throws NetworkException {
    this.client.close();
    return this.client.getResponse();
  }
}
