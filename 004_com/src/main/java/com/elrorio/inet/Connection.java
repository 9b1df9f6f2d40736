package com.elrorio.inet;

import java.io.IOException;

public interface Connection extends MessageHandler3, AutoCloseable {
  int size();
  void write(Packet frame) throws IOException;
  @Override void close();
  long position();
}
