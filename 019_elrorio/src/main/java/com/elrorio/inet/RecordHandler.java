package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RecordHandler extends Packet2 {

    void handle(ReadLinkRequest log, MessageConnection<BaseMessage> connection);
}
