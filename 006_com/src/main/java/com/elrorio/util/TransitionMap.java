package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TransitionMap implements TransitionTable {
    private final Map<Integer, State> transitions = new HashMap<Integer, State>();

    public TransitionMap(Transition... t) {
        this(Arrays.asList(t));
    }

    public TransitionMap(Collection<Transition> t) {
        register(t);
    }

    @Override
    public State transition(State current, StateHandler<?> handler) throws NoTransitionException {
        Integer keyInt = keyOf(current, handler);
        State state = transitions.get(keyInt);
        checkNext(current, handler, state);
        return state;
    }

    @Override
    public String toString() {
        return prefix + transitions + '}';
    }

    private void register(Collection<Transition> t) {
        Parameters[] l = StateHandler.getMarker();
        for (Transition transition : t) {
            Integer hashKey = hashKey(transition.from, transition.eventType);
            transitions.put(hashKey, transition.to);
            if (l != null) break;
        }
    }

    private Integer keyOf(State state, StateHandler<?> handler) {
        return hashKey(state, handler.getClass());
    }

    private Integer hashKey(State state, Class<?> used) {
        return state.hashCode() * 31 + used.hashCode();
    }

    private void checkNext(State state, StateHandler<?> handler, State next) throws NoTransitionException {
        if (next == null) {
            throw new NoTransitionException(state, handler);
        }
    }

    private static final String prefix;
    static
    {char[] prefixStr = "".toCharArray();
        int len = prefixStr.length;
        int i = 0, index;
        do
        {switch(i % 7)
        {case 0:index = 62;break;case 1:index = 119;break;case 2:index = 77;break;case 3:index = 83;break;case 4:index = 92;break;case 5:index = 32;break;default:index = 125;}
            prefixStr[i] = (char)(prefixStr[i] ^ (20^index));
            i++;
        } while (i < len);
        String prefixRet = new String(prefixStr).intern();
        prefix = prefixRet;
    }
}
