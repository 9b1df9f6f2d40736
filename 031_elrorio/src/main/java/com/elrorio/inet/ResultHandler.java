package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResultHandler extends BaseVisitor {

  public void handle(RouteSpec spec, MessageWriter<Message2> out);

}
