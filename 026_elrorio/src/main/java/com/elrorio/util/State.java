package com.elrorio.util;

public abstract class State implements Context2 {

    public static final State TERMINAL = new TerminalState();

    public void apply(Action2<?> action, ActionQueue actions) throws ActionException {
        ((Action2) action).execute(this, actions);
    }
}
