package com.elrorio.util;

public abstract class AbstractTraversal
{
    protected final TransitionFunction transitions;
    protected final VisitorStack stack;
    protected final Node2 end;
    protected Node2 current;

    protected AbstractTraversal(TransitionFunction transitions, VisitorStack stack, Node2 start, Node2 end) {
        Parameters.assertNotNull(transitions);
        this.transitions = transitions;
        Parameters.assertNotNull(stack);
        this.stack = stack;
        Parameters.assertNotNull(end);
        this.end = end;
        Parameters.assertNotNull(start);
        this.current = start;
    }

    protected void traverse() throws VisitException {
        while (current != end) {
            Visitor<?> input = stack.pop();
            current = transitions.transition(current, input);
            current.accept(input, stack);
        }
    }
}
