package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;

public class AbstractStateMachineTest {

    private static final class Named extends State {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final class Step extends StateVisitor<State> {
        private final List<String> log;

        Step(List<String> log) {
            this.log = log;
        }

        @Override
        public void accept(State state, ActionSource sink) {
            log.add("applied in " + state);
        }
    }

    private static final class Queue implements ActionSource {
        final Deque<StateVisitor> steps = new ArrayDeque<StateVisitor>();

        public StateVisitor take() {
            return steps.removeFirst();
        }

        public void put(StateVisitor visitor) {
            steps.addLast(visitor);
        }
    }

    private static final class Machine extends AbstractStateMachine {
        Machine(TransitionFunction transitions, ActionSource input, State start, State end) {
            super(transitions, input, start, end);
        }

        State current() {
            return currentState;
        }
    }

    @Test
    public void takesStepsUntilTheEndStateAndAppliesEachInTheNewState() throws Exception {
        final State start = new Named("start");
        final State middle = new Named("middle");
        final State end = new Named("end");
        final List<String> log = new ArrayList<String>();
        TransitionFunction transitions = new TransitionFunction() {
            public State transition(State current, StateVisitor command) {
                log.add(current + "->");
                return current == start ? middle : end;
            }
        };
        Queue input = new Queue();
        for (int i = 0; i < 3; i++) {
            input.put(new Step(log));
        }

        Machine machine = new Machine(transitions, input, start, end);
        machine.run2();
        assertEquals("[start->, applied in middle, middle->, applied in end]", log.toString());
        assertEquals(end, machine.current());
        assertEquals(1, input.steps.size());

        log.clear();
        new Machine(transitions, input, end, end).run2();
        assertEquals(0, log.size());
    }

    @Test
    public void everyPartIsRequired() {
        TransitionFunction transitions = new TransitionFunction() {
            public State transition(State current, StateVisitor command) {
                return current;
            }
        };
        Queue input = new Queue();
        State state = new Named("s");
        Object[][] cases = {
            {null, input, state, state}, {transitions, null, state, state},
            {transitions, input, null, state}, {transitions, input, state, null}
        };
        for (Object[] c : cases) {
            try {
                new Machine((TransitionFunction) c[0], (ActionSource) c[1], (State) c[2], (State) c[3]);
                fail();
            } catch (NullPointerException expected) {
            }
        }
    }
}
