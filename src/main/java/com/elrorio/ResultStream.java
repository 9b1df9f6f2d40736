package com.elrorio;

import java.io.ByteArrayOutputStream;

/**
 * A helper {@link java.io.OutputStream} for {@link ByteArrayDataSource}.
 */
class ResultStream extends ByteArrayOutputStream {

  final ByteArrayDataSource owner;

  ResultStream(ByteArrayDataSource owner) {
    this.owner = owner;
  }

  @Override
  public void close() {
    owner.data = toByteArray();
  }

}
