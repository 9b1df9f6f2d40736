package com.elrorio.util;

public abstract class AbstractStateRunner {

    protected final TransitionFunction transitions;
    protected final ActionQueue actions;
    protected final State target;
    protected State current;

    protected AbstractStateRunner(TransitionFunction transitions,
                                  ActionQueue actions,
                                  State current,
                                  State target) {
        Parameters.assertNotNull(transitions);
        this.transitions = transitions;
        Parameters.assertNotNull(actions);
        this.actions = actions;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(current);
        this.current = current;
    }

    protected void run() throws ActionException {
        while (current != target) {
            Action2<?> action = actions.next();
            current = transitions.next(current, action);
            current.apply(action, actions);
        }
    }
}
