package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Transition table defines transitions from state to another state by action caused event.
 */
public class TransitionTable implements TransitionFunction {
    private static final String PREFIX = decode("");
    private final Map<Integer, State> transitionMap;

    /**
     * Creates new TransitionTable
     *
     * @param transitions collection of transitions
     */
    public TransitionTable(Collection<Transition> transitions) {
        this.transitionMap = new HashMap<Integer, State>();
        register(transitions);
    }

    /**
     * Creates new TransitionTable
     *
     * @param transitions collection of transitions
     */
    public TransitionTable(Transition... transitions) {
        this(Arrays.asList(transitions));
    }

    /** {@inheritDoc} */
    @Override
    public State next(State current, StateAction action) throws TransitionException {
        final Integer key = keyFor(current, action);
        final State next = transitionMap.get(key);
        checkDefined(current, action, next);
        return next;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return PREFIX + transitionMap + '}';
    }

    private void register(Collection<Transition> transitions) {
        for (final Transition transition : transitions) {
            final Integer key = hashKey(transition.from, transition.event);
            transitionMap.put(key, transition.to);
        }
    }

    private Integer keyFor(State from, StateAction action) {
        return hashKey(from, action.getClass());
    }

    private Integer hashKey(State state, Class<?> action) {
        return 31 * state.hashCode() + action.hashCode();
    }

    private void checkDefined(State from, StateAction action, State to) throws TransitionException {
        try {
            if (to == null) {
                throw new TransitionException(from, action);
            }
        } catch (TransitionException ex) {
            throw asTransitionException(ex);
        }
    }

    private static TransitionException asTransitionException(TransitionException ex) {
        return ex; 
    }

    // Reverses the XOR encoding of the string constant.
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 47;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (63 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
