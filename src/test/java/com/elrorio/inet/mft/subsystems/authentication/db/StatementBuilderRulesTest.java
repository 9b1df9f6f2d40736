package com.elrorio.inet.mft.subsystems.authentication.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class StatementBuilderRulesTest {

    private final List<String> prepared = new ArrayList<String>();
    private final Map<Integer, String> bound = new TreeMap<Integer, String>();

    private final CallableStatement statement = (CallableStatement) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {CallableStatement.class}, (proxy, method, args) -> {
                bound.put((Integer) args[0], (String) args[1]);
                return null;
            });

    private final Connection connection = (Connection) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {Connection.class}, (proxy, method, args) -> {
                prepared.add(method.getName() + ": " + args[0]);
                return statement;
            });

    private static StatementBuilder$Entry value(String token, final String value) {
        return new StatementBuilder$Entry(token) {
            protected void doSetup(PreparedStatement statement, int position) throws SQLException {
                statement.setString(position, value);
            }
        };
    }

    @Test
    public void aCallIsPreparedLikeAStatementAndARemovedEntryIsNoLongerReplaced() throws SQLException {
        StatementBuilder$Entry user = value("%USER%", "alice");
        StatementBuilder$Entry password = value("%PASSWORD%", "s3cret");
        StatementBuilder builder = new StatementBuilder(new StatementBuilder$Entry[] {user, password});

        builder.createCallableStatement("{call check_login(%USER%, %PASSWORD%)}", connection);
        assertEquals("prepareCall: {call check_login(?, ?)}", prepared.get(0));
        assertEquals("{1=alice, 2=s3cret}", bound.toString());

        bound.clear();
        builder.removeEntry(password);
        builder.createCallableStatement("{call check_login(%USER%, %PASSWORD%)}", connection);
        assertEquals("prepareCall: {call check_login(?, %PASSWORD%)}", prepared.get(1));
        assertEquals("{1=alice}", bound.toString());
    }
}
