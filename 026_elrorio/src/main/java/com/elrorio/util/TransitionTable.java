package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TransitionTable implements TransitionFunction {

    private final Map<Integer,State> transitionMap = new HashMap();

    public TransitionTable(TransitionRule... rules) {
        this(Arrays.asList(rules));
    }

    public TransitionTable(Collection<TransitionRule> rules) {
        register(rules);
    }

    @Override
    public State next(State from, Action2<?> action) throws NoTransitionException {
        Integer key = keyFor(from, action);
        State to = transitionMap.get(key);
        checkTransition(from, action, to);
        return to;
    }

    @Override
    public String toString() {
        return label + transitionMap + '}';
    }

    private void register(Collection<TransitionRule> rules) {
        for (TransitionRule rule : rules) {
            Integer key = hashKey(rule.from, rule.actionClass);
            transitionMap.put(key, rule.to);
        }
    }

    private Integer keyFor(State from, Action2<?> action) {
        return hashKey(from, action.getClass());
    }

    private Integer hashKey(State from, Class<?> actionClass) {
        int prime = 31;
        return prime * from.hashCode() + actionClass.hashCode();
    }

    private void checkTransition(State from, Action2<?> action, State to) throws NoTransitionException {
        if (to == null) {
            throw new NoTransitionException(from, action);
        }
    }

    private static final String label = decode("", 83);

    // Decodes an obfuscated string constant.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
