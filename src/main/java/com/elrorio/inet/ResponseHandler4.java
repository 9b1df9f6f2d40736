package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResponseHandler4 extends ChannelMarker {
    void handle(AckMessage message, MessageWriter<RuntimeFlags> messageWriter);
}
