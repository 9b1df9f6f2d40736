package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SqlParameterBinderTest {

    private final List<String> calls = new ArrayList<>();

    private static SqlStatementTemplate value(String placeholder, String value) {
        return new SqlStatementTemplate(placeholder) {
            @Override
            protected void bindParameter(PreparedStatement statement, int parameterIndex) throws java.sql.SQLException {
                statement.setString(parameterIndex, value);
            }
        };
    }

    private Connection connection() {
        PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PreparedStatement.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0] + "=" + args[1]);
                    return null;
                });
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return statement;
                });
    }

    @Test
    public void turnsEachPlaceholderIntoAParameterAndBindsItsValueAtEveryPosition() throws Exception {
        SqlParameterBinder binder = new SqlParameterBinder(
                new SqlStatementTemplate[] {value("%LOGIN%", "o'neil"), value("%DOMAIN%", "sales")});
        binder.prepareStatement(
                "select pwd from users where (login = %LOGIN% or alias = %LOGIN%) and domain = %DOMAIN%", connection());

        assertEquals("prepareStatement select pwd from users where (login = ? or alias = ?) and domain = ?",
                calls.get(0));
        assertEquals(4, calls.size());
        assertTrue(calls.contains("setString 1=o'neil"));
        assertTrue(calls.contains("setString 2=o'neil"));
        assertTrue(calls.contains("setString 3=sales"));
    }
}
