package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface TypedResponseHandler extends ChannelMarker {

    void handle(ArchiveEntry entry, MessageWriter<RuntimeFlags> writer);

}
