package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AuthRequestHandler extends Marker {
    void handle(AuthRequest request, MessageConnection<Message> connection);
}
