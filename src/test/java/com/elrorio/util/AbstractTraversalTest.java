package com.elrorio.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class AbstractTraversalTest {

    private static class Named extends Element2 {
        final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static class Recorder extends MessageProcessor<Named> {
        final String id;
        final List<String> handled;
        MessageProcessor<Named> switchTo;

        Recorder(String id, List<String> handled) {
            this.id = id;
            this.handled = handled;
        }

        @Override
        public void handle(Named header, ProcessingContext context) throws ProcessingException {
            handled.add(id + ":" + header);
            if (switchTo != null) {
                context.setProcessor(switchTo);
            }
        }
    }

    private static class Context implements ProcessingContext {
        MessageProcessor processor;

        public void setProcessor(MessageProcessor processor) {
            this.processor = processor;
        }

        public MessageProcessor getProcessor() {
            return processor;
        }
    }

    private static class Walk extends AbstractTraversal {
        Walk(Resolver transitions, ProcessingContext generator, Element2 start, Element2 end) {
            super(transitions, generator, start, end);
        }
    }

    private final Named start = new Named("start");
    private final Named a = new Named("a");
    private final Named b = new Named("b");
    private final Named end = new Named("end");

    private Resolver chain() {
        final Map<Element2, Element2> next = new HashMap<Element2, Element2>();
        next.put(start, a);
        next.put(a, b);
        next.put(b, end);
        return (header, processor) -> next.get(header);
    }

    @Test
    public void walksFromStartToEndHandlingEveryElementReachedIncludingTheEnd() throws Exception {
        List<String> handled = new ArrayList<String>();
        Context context = new Context();
        context.setProcessor(new Recorder("p", handled));
        Walk walk = new Walk(chain(), context, start, end);
        walk.walk();
        assertEquals(Arrays.asList("p:a", "p:b", "p:end"), handled);
        assertSame(end, walk.current);

        handled.clear();
        new Walk(chain(), context, end, end).walk();
        assertEquals(0, handled.size());
    }

    @Test
    public void eachStepUsesTheProcessorTheContextHoldsThen() throws Exception {
        List<String> handled = new ArrayList<String>();
        Context context = new Context();
        Recorder first = new Recorder("first", handled);
        first.switchTo = new Recorder("second", handled);
        context.setProcessor(first);
        new Walk(chain(), context, start, end).walk();
        assertEquals(Arrays.asList("first:a", "second:b", "second:end"), handled);
    }

    @Test
    public void resolverFailureStopsTheWalk() {
        List<String> handled = new ArrayList<String>();
        Context context = new Context();
        context.setProcessor(new Recorder("p", handled));
        Resolver broken = (header, processor) -> {
            if (header == a) {
                throw new UnresolvedHandlerException(header, processor);
            }
            return a;
        };
        try {
            new Walk(broken, context, start, end).walk();
            fail();
        } catch (ProcessingException expected) {
            assertEquals(UnresolvedHandlerException.class, expected.getClass());
        }
        assertEquals(Arrays.asList("p:a"), handled);
    }
}
