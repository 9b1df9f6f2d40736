package com.elrorio.util;

final class TerminalState extends State {

    @Override
    public void apply(Action2<?> action, ActionQueue actions) {}
}
