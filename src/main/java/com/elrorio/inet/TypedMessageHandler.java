package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TypedMessageHandler extends DispatchHandler {

  void handle(SshIdentification identification, MessageConnection<AbstractMessageDispatch> connection);
}
