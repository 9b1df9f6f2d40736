package com.elrorio.inet;

import com.elrorio.Writer2;

public interface MessageHandler4 extends Tagged2 {

  void handle(PingSignal message, Writer2<Message2> writer);
}
