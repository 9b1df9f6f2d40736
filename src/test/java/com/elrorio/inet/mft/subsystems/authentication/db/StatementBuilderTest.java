package com.elrorio.inet.mft.subsystems.authentication.db;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class StatementBuilderTest {

    private final List<String> prepared = new ArrayList<String>();
    private final Map<Integer, String> bound = new TreeMap<Integer, String>();

    private final PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {PreparedStatement.class}, (proxy, method, args) -> {
                bound.put((Integer) args[0], (String) args[1]);
                return null;
            });

    private final Connection connection = (Connection) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {Connection.class}, (proxy, method, args) -> {
                prepared.add((String) args[0]);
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
    public void replacesEveryPlaceholderWithAMarkerAndBindsItsValueAtEachPosition() throws SQLException {
        StatementBuilder builder = new StatementBuilder(new StatementBuilder$Entry[] {
            value("%USER%", "alice"), value("%PASSWORD%", "s3cret")});

        builder.createPreparedStatement("SELECT id FROM users WHERE login = %USER% OR alias = %USER% AND pw = %PASSWORD%", connection);
        assertEquals("SELECT id FROM users WHERE login = ? OR alias = ? AND pw = ?", prepared.get(0));
        assertEquals("{1=alice, 2=alice, 3=s3cret}", bound.toString());

        bound.clear();
        builder.createPreparedStatement("UPDATE users SET pw = %PASSWORD% WHERE login = %USER%", connection);
        assertEquals("UPDATE users SET pw = ? WHERE login = ?", prepared.get(1));
        assertEquals("{1=s3cret, 2=alice}", bound.toString());
    }
}
