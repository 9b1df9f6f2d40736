package com.elrorio.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestRouter implements Resolver {

    private final Map<Integer, Element2> handlers = new HashMap<Integer, Element2>();

    public RequestRouter(Collection<Binding> bindings) {
        registerAll(bindings);
    }

    public RequestRouter(Binding... bindings) {
        this(Arrays.asList(bindings));
    }

    @Override
    public Element2 resolve(Element2 element, MessageProcessor processor) throws UnresolvedHandlerException {
        Integer key = keyOf(element, processor);
        Element2 handler = handlers.get(key);
        requireHandler(element, processor, handler);
        return handler;
    }

    @Override
    public String toString() {
        return prefix +
                handlers +
                '}';
    }

    private void registerAll(Collection<Binding> bindings) {
        Parameters[] parameters = MessageProcessor.getParameterCache();
        for (Iterator<Binding> iterator = bindings.iterator(); iterator.hasNext();) {
            Binding binding = iterator.next();
            Integer hash = hashKey(binding.key, binding.type);
            handlers.put(hash, binding.handler);
            if (parameters == null) {
                break;
            }
        }
    }

    private Integer keyOf(Element2 element, MessageProcessor processor) {
        return hashKey(element, processor.getClass());
    }

    private Integer hashKey(Element2 element, Class source) {
        return 31 * element.hashCode() + source.hashCode();
    }

    private void requireHandler(Element2 element, MessageProcessor processor, Element2 handler) throws UnresolvedHandlerException {
        try {
            if (handler == null) {
                throw new UnresolvedHandlerException(element, processor);
            }
        } catch (UnresolvedHandlerException exception) {
            throw passThrough(exception);
        }
    }

    private static UnresolvedHandlerException passThrough(UnresolvedHandlerException exception) {
        return exception;
    }

    private static final String prefix;

    // decodes the text that toString puts before the handler map
    static {
        char[] chars = "".toCharArray();
        int i = 0, charsLength = chars.length, shift = 56;
        do {
            chars[i] ^= shift ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 64 : 70 : 26 : 14 : 100 : 105 : 1);
            i++;
        } while (charsLength > i);
        prefix = new String(chars).intern();
    }
}
