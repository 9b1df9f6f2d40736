package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncMessageListener extends Visitable3 {
    void onConnection(DataMessage message, AsyncMessageConnection<Message2> connection);
}
