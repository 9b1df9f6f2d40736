package com.elrorio.inet.mft.subsystems.authentication;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

public class NamedParameterStatementsTest {

    @Test
    public void everyNamedParameterIsReplacedAndBoundAtEachOfItsPositions() throws Exception {
        List<String> prepared = new ArrayList<>();
        TreeMap<Integer, Object> bound = new TreeMap<>();
        PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PreparedStatement.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setString")) {
                        bound.put((Integer) args[0], args[1]);
                    }
                    return null;
                });
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Connection.class}, (proxy, method, args) -> {
                    prepared.add((String) args[0]);
                    return statement;
                });

        new NamedParameterStatements(new StringParameter(":login", "alice"), new StringParameter(":hash", "x1"))
                .prepareStatement(connection, "SELECT 1 FROM users WHERE login = :login AND (hash = :hash OR alias = :login)");

        assertEquals("SELECT 1 FROM users WHERE login = ? AND (hash = ? OR alias = ?)", prepared.get(0));
        assertEquals("{1=alice, 2=x1, 3=alice}", bound.toString());
    }
}
