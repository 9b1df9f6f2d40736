package com.elrorio.inet;

import com.elrorio.Writer2;

public interface ResponseHandler2 extends Tagged2 {
  void handle(ResponseEvent event, Writer2<Message2> writer);
}
