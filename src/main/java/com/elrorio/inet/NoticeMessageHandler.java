/*
 * Callback contract for handling a NoticeMessage received over a BaseMessage connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NoticeMessageHandler extends Packet2 {

    public void handle(NoticeMessage message, MessageConnection<BaseMessage> connection);
    
}
