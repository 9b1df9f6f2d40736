/*
 * Callback contract for handling a ControlMessage received over a BaseMessage connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ControlMessageHandler extends Packet2 {

    public void handle(ControlMessage message, MessageConnection<BaseMessage> connection);
    
}
