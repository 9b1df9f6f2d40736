package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ChainedConsumerTest {

    private static BiConsumer<String, Integer> record(final List<String> log, final String name) {
        return new BiConsumer<String, Integer>() {
            @Override
            public void accept(String first, Integer second) {
                log.add(name + ":" + first + second);
            }
        };
    }

    @Test
    public void runsBothConsumersInOrderWithTheSamePair() {
        List<String> log = new ArrayList<String>();
        record(log, "a").andThen(record(log, "b")).andThen(record(log, "c")).accept("x", 1);
        assertEquals("[a:x1, b:x1, c:x1]", log.toString());
    }
}
