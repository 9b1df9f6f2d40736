/*
 * Callback contract for handling a CommandMessage received over a BaseMessage connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandMessageHandler extends Packet2 {

	public void handle(CommandMessage message, MessageConnection<BaseMessage> connection);
    
}
