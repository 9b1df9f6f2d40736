package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncMessageHandler3 extends ProtocolMarker {
   void handle(AsyncDispatcher dispatcher, AsyncMessageConnection<Message2> connection);
}
