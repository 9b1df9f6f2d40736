package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface LoginResponseListener extends MessageListener {

    public void handle(ConnectRequest request, MessageConnection<ConnectionMessage> connection);
}
