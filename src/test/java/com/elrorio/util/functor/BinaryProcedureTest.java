package com.elrorio.util.functor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BinaryProcedureTest {

    private static BinaryProcedure<String, Integer> record(final List<String> log, final String name) {
        return new BinaryProcedure<String, Integer>() {
            @Override
            public void evaluate(String f, Integer s) {
                if (name.equals("fail")) {
                    throw new IllegalStateException(name);
                }
                log.add(name + ":" + f + s);
            }
        };
    }

    @Test
    public void aChainRunsEachProcedureInOrderWithTheSameArguments() {
        List<String> log = new ArrayList<String>();
        record(log, "a").then(record(log, "b")).then(record(log, "c")).evaluate("x", 1);
        assertEquals("[a:x1, b:x1, c:x1]", log.toString());
    }

    @Test
    public void aFailureStopsTheChain() {
        List<String> log = new ArrayList<String>();
        try {
            record(log, "fail").then(record(log, "b")).evaluate("x", 1);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(0, log.size());
    }
}
