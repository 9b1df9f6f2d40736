package com.elrorio.inet;

import com.elrorio.Writer2;

public interface RequestHandler2 extends Tagged2 {
  void handle(NamedMessage message, Writer2<Message2> writer);
}
