package com.elrorio.inet;

import java.io.IOException;

public interface DataChannel extends MessageHandler4, AutoCloseable {

  int getAvailable();

  void send(ProgressListener2 progressListener) throws IOException;

  @Override
  void close();

  long getPosition();
}
