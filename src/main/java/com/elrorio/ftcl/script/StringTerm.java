package com.elrorio.ftcl.script;

import com.elrorio.util.Checks;
import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.fsm.StateMachineException;

public class StringTerm extends Event<StringTermVisitor> {

    public final String text;

    public StringTerm(String text) {
        Checks.notNull((Object) text);
        this.text = text;
    }

    @Override
    public void accept(StringTermVisitor visitor, Input input) throws StateMachineException {
        visitor.visit(this, input);
    }

    @Override
    public String toString() {
        return PREFIX + text + '\'' + '}';
    }

    private static final String PREFIX = "";
}
