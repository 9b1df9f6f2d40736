package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ChunkHandler extends Packet2 {

    void handle(RemoveRequest chunk, MessageConnection<BaseMessage> connection);
}
