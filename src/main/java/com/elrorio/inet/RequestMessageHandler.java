/*
 * Callback contract for handling a RequestMessage received over a BaseMessage connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestMessageHandler extends Packet2 {

	public void handle(RequestMessage message, MessageConnection<BaseMessage> connection);
    
}
