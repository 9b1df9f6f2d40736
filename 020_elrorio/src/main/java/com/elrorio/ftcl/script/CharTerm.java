package com.elrorio.ftcl.script;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.fsm.StateMachineException;

public class CharTerm extends Event<TermVisitor> {

    public final char symbol;

    public CharTerm(char symbol) {
        this.symbol = symbol;
    }

    @Override
    public void accept(TermVisitor visitor, Input input) throws StateMachineException {
        visitor.visit(this, input);
    }

    @Override
    public String toString() {
        return PREFIX + symbol + '}';
    }

    private static final String PREFIX = "";
}
