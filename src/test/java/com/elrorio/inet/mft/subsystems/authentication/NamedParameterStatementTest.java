package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NamedParameterStatementTest {

    private final List<String> calls = new ArrayList<>();

    private Connection connection() {
        CallableStatement statement = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CallableStatement.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + (args == null ? "" : args[0] + "=" + args[1]));
                    return null;
                });
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return statement;
                });
    }

    private static ParameterBinding string(String name, final String value) {
        return new ParameterBinding(name) {
            protected void bindValue(PreparedStatement statement, int index) throws SQLException {
                statement.setString(index, value);
            }
        };
    }

    @Test
    public void turnsNamedParametersIntoPlaceholdersAndBindsEachOccurrence() throws Exception {
        NamedParameterStatement statement = new NamedParameterStatement(string(":login", "alice"),
                string(":domain", "sales"));
        statement.prepare(connection(), "SELECT * FROM accounts WHERE domain = :domain AND (login = :login OR alias = :login)");

        assertEquals("prepareStatement SELECT * FROM accounts WHERE domain = ? AND (login = ? OR alias = ?)",
                calls.remove(0));
        calls.sort(null);
        assertEquals(Arrays.asList("setString 1=sales", "setString 2=alice", "setString 3=alice"), calls);

        calls.clear();
        statement.prepareCall(connection(), "{call unlock(:login)}");
        assertEquals(Arrays.asList("prepareCall {call unlock(?)}", "setString 1=alice"), calls);
    }

    @Test
    public void closesTheStatementWhenBindingFails() throws Exception {
        ParameterBinding broken = new ParameterBinding(":login") {
            protected void bindValue(PreparedStatement statement, int index) throws SQLException {
                throw new SQLException("bad value");
            }
        };
        try {
            new NamedParameterStatement(broken).prepare(connection(), "DELETE FROM accounts WHERE login = :login");
            org.junit.Assert.fail();
        } catch (SQLException expected) {
            assertEquals("bad value", expected.getMessage());
        }
        assertEquals(Arrays.asList("prepareStatement DELETE FROM accounts WHERE login = ?", "close "), calls);
    }
}
