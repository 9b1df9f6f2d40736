package com.elrorio.util;

final class TerminalState extends State {
    @Override
    public void handle(StateHandler<?> handler, Dispatcher dispatcher) {

    }
}
