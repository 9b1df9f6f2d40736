package com.elrorio.inet;

import com.elrorio.Writer2;

public interface Dispatcher
  extends Tagged2
  {
    public void dispatch (NameMessage m, Writer2<Message2> writer);
  }
