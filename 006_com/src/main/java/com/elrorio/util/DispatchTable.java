package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DispatchTable implements Dispatcher {

    private static final String TO_STRING_PREFIX = decode("");

    private final Map<Integer, Element2> handlers = new HashMap<>();

    public DispatchTable(Collection<Transition> transitions) {
        register(transitions);
    }

    public DispatchTable(Transition... transitions) {
        this(Arrays.asList(transitions));
    }

    @Override public Element2 dispatch(Element2 element, Visitor2<?> visitor) throws MissingHandlerException {
        Integer key = keyOf(element, visitor);
        Element2 handler = handlers.get(key);
        requireHandler(element, visitor, handler);
        return handler;
    }

    @Override public String toString() {
        return TO_STRING_PREFIX + handlers + '}';
    }

    private void register(Collection<Transition> transitions) {
        for (Transition transition : transitions) {
            Integer key = hashKey(transition.from, transition.visitorType);
            handlers.put(key, transition.to);
        }
    }

    private Integer keyOf(Element2 element, Visitor2<?> visitor) {
        return hashKey(element, visitor.getClass());
    }

    private Integer hashKey(Element2 element, Class<?> visitorType) {
        return 31 * element.hashCode() + visitorType.hashCode();
    }

    private void requireHandler(Element2 element, Visitor2<?> visitor, Element2 handler)
            throws MissingHandlerException {
        if (handler == null) {
            throw new MissingHandlerException(element, visitor);
        }
    }

    // Restores a string kept in scrambled form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (11 ^ mask));
        }
        return new String(chars).intern();
    }
}
