package com.elrorio.inet;

public class ListenerAdapter implements MessageEventListener {
    @Override
    public void handle(MessageEvent event) {

    }

    @Override
    public void handle(NamedEvent event) {

    }

    @Override
    public void handle(ConnectionEvent event) {

    }
}
