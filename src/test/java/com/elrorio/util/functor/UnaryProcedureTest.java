package com.elrorio.util.functor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class UnaryProcedureTest {

    private static UnaryProcedure<String> record(final List<String> log, final String name) {
        return new UnaryProcedure<String>() {
            @Override
            public void evaluate(String value) {
                if (name.equals("fail")) {
                    throw new IllegalStateException(name);
                }
                log.add(name + ":" + value);
            }
        };
    }

    @Test
    public void aChainRunsEachProcedureInOrderWithTheSameArgument() {
        List<String> log = new ArrayList<String>();
        record(log, "a").then(record(log, "b")).then(record(log, "c")).evaluate("x");
        assertEquals("[a:x, b:x, c:x]", log.toString());
    }

    @Test
    public void aFailureStopsTheChain() {
        List<String> log = new ArrayList<String>();
        try {
            record(log, "a").then(record(log, "fail")).then(record(log, "c")).evaluate("x");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("[a:x]", log.toString());
    }
}
