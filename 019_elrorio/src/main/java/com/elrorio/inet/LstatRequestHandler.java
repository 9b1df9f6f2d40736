/*
 * Callback contract for handling an LstatRequest received over a BaseMessage connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface LstatRequestHandler extends Packet2 {

    public void handle(LstatRequest message, MessageConnection<BaseMessage> connection);
    
}
