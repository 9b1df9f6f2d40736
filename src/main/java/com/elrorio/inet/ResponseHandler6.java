package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResponseHandler6 extends ChannelMarker {

    void handle(StreamEntry streamEntry, MessageWriter<RuntimeFlags> writer);
}
