package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface KeyValueMessageListener extends Visitable3 {

    public void handle(KeyValueMessage keyValueMessage, AsyncMessageConnection<Message2> asyncMessageConnection2);

}
