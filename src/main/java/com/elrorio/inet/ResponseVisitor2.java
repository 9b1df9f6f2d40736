package com.elrorio.inet;

import com.elrorio.Writer2;

public interface ResponseVisitor2 extends Tagged2
{
  void handle(NamedTimestamp message, Writer2<Message2> responder);
}
