package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TransitionMap implements TransitionFunction
{
    private final Map<Integer, Node2> transitionMap;
    private final static String prefix;
    public TransitionMap(Collection<TransitionRule> rules) {
        this.transitionMap = new HashMap<>();
        register(rules);
    }

    public TransitionMap(TransitionRule... rules) {
        this(Arrays.asList(rules));
    }

    @Override
    public Node2 transition(Node2 state, Visitor<?> input) throws NoTransitionException {
        Integer key = keyFor(state, input);
        Node2 target = transitionMap.get(key);
        checkTransition(state, input, target);
        return target;
    }

    @Override
    public String toString() {
        return prefix + transitionMap + '}';
    }

    private void register(Collection<TransitionRule> rules) {
        for (TransitionRule rule : rules) {
            Integer key = computeKey(rule.from, rule.input);
            transitionMap.put(key, rule.to);
            if (Visitor.isDisabled()) {
                break;
            }
        }
    }

    private Integer keyFor(Node2 state, Visitor<?> visitor) {
        return computeKey(state, visitor.getClass());
    }

    @SuppressWarnings("MagicNumber")
    private Integer computeKey(Node2 state, Class<?> visitorClass) {
        return (31 * state.hashCode() + visitorClass.hashCode());
    }

    private void checkTransition(Node2 state, Visitor<?> input, Node2 target) throws NoTransitionException {
        if (target == null) {
            throw new NoTransitionException(state, input);
        }
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XORed with a position-dependent key
        do
        {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] ^= 15 ^ mask;
            i++;
        } while (i < chars.length);
        prefix = new String(chars).intern();
    }
}
