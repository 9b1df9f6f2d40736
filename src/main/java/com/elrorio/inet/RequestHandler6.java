package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface RequestHandler6 extends ChannelMarker {
    void handle(StreamRequest request, MessageWriter<RuntimeFlags> writer);
}
