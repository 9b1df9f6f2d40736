package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SqlQueryBinderTest {

    /** bind sets the key and then the value at the next two parameter indexes and returns the index after them, so binders chain. */
    @Test
    public void bindFillsTwoParametersAndReturnsTheNextIndex() throws Exception {
        List<String> calls = new ArrayList<>();
        PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0] + "=" + args[1]);
                    return null;
                });

        int next = new SqlQueryBinder("tags", "color", "red").bind(statement, 3);
        next = new SqlQueryBinder("tags", "size", "XL").bind(statement, next);

        assertEquals(7, next);
        assertEquals(List.of("setString 3=color", "setString 4=red", "setString 5=size", "setString 6=XL"), calls);
    }
}
