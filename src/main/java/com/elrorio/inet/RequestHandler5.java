package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface RequestHandler5 extends ChannelMarker {

  void handle(StreamMessage req, MessageWriter<RuntimeFlags> writer);
}
