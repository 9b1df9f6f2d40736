package com.elrorio.inet;

import com.elrorio.Writer2;

public interface MessageHandler extends Tagged2 {

  void handle(DataMessage data, Writer2<Message2> writer);

}
