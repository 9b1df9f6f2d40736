package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DateRangeClauseTest {

    private final List<String> calls = new ArrayList<String>();

    private PreparedStatement recorder() {
        return (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PreparedStatement.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName() + " " + args[0] + " " + ((java.util.Date) args[1]).getTime());
                        return null;
                    }
                });
    }

    @Test
    public void bindsOnlyTheGivenBoundsInOrderAndReturnsTheNextIndex() throws Exception {
        assertEquals(5, new DateRangeClause("created", 1000L, 2000L).bind(recorder(), 3));
        assertEquals("[setDate 3 1000, setDate 4 2000]", calls.toString());

        calls.clear();
        assertEquals(2, new DateRangeClause("created", null, 2000L).bind(recorder(), 1));
        assertEquals(2, new DateRangeClause("created", 1000L, null).bind(recorder(), 1));
        assertEquals("[setDate 1 2000, setDate 1 1000]", calls.toString());

        calls.clear();
        assertEquals(7, new DateRangeClause("created", null, null).bind(recorder(), 7));
        assertEquals(0, calls.size());
    }
}
