package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TransferHandler2 extends Packet2 {

    void handle(RealPathRequest ticket, MessageConnection<BaseMessage> connection);
}
