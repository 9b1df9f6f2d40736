package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface TextMessage2Listener extends Visitable3 {

    public void handle(TextMessage2 textMessage, AsyncMessageConnection<Message2> asyncMessageConnection2);

}
