package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NamedParameterSqlTest {

    private final List<String> calls = new ArrayList<>();

    private NamedParameter parameter(String name, String value) {
        return new NamedParameter(name) {
            @Override
            protected void bindValue(PreparedStatement stmt, int position) throws SQLException {
                stmt.setString(position, value);
            }
        };
    }

    private Connection recordingConnection() {
        PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CallableStatement.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + args[0] + "=" + args[1]));
                    return null;
                });
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return statement;
                });
    }

    @Test
    public void rewritesNamedParametersToPlaceholdersAndBindsThemByPosition() throws Exception {
        NamedParameterSql sql = new NamedParameterSql(parameter(":login", "alice"), parameter(":domain", "main"));

        PreparedStatement prepared = sql.prepare(recordingConnection(),
                "SELECT id FROM accounts WHERE domain=:domain AND (login=:login OR email=:login)");

        assertEquals("prepareStatement SELECT id FROM accounts WHERE domain=? AND (login=? OR email=?)", calls.get(0));
        assertEquals(4, calls.size());
        assertTrue(calls.contains("setString 1=main"));
        assertTrue(calls.contains("setString 2=alice"));
        assertTrue(calls.contains("setString 3=alice"));

        // a second call starts the positions afresh
        calls.clear();
        sql.prepareCall(recordingConnection(), "{call check(:login)}");
        assertEquals("prepareCall {call check(?)}", calls.get(0));
        assertEquals("setString 1=alice", calls.get(1));
        assertEquals(2, calls.size());
    }

    @Test
    public void closesTheStatementWhenBindingFails() throws Exception {
        NamedParameter failing = new NamedParameter(":id") {
            @Override
            protected void bindValue(PreparedStatement stmt, int position) throws SQLException {
                throw new SQLException("bad value");
            }
        };
        try {
            new NamedParameterSql(failing).prepare(recordingConnection(), "DELETE FROM t WHERE id=:id");
            fail();
        } catch (SQLException expected) {
            assertEquals("bad value", expected.getMessage());
        }
        assertEquals("close", calls.get(calls.size() - 1));
    }
}
