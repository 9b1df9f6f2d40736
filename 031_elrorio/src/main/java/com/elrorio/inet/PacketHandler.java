package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface PacketHandler extends ChannelMarker {

    void handle(FileTransferRequest message, MessageWriter<RuntimeFlags> writer);
}
