package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SqlParameterBinderRulesTest {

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
        CallableStatement statement = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CallableStatement.class}, (proxy, method, args) -> {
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
    public void callsAreRewrittenLikeStatementsAndPositionsStartAfreshEachTime() throws Exception {
        SqlStatementTemplate login = value("%LOGIN%", "ann");
        SqlStatementTemplate domain = value("%DOMAIN%", "sales");
        SqlParameterBinder binder = new SqlParameterBinder(new SqlStatementTemplate[] {login, domain});
        binder.prepareCall("{call check_login(%LOGIN%, %DOMAIN%)}", connection());
        assertEquals(Arrays.asList("prepareCall {call check_login(?, ?)}", "setString 1=ann", "setString 2=sales"),
                sorted(calls));

        calls.clear();
        binder.unregister(domain);
        binder.prepareCall("{call check_login(%DOMAIN%, %LOGIN%)}", connection());
        assertEquals(Arrays.asList("prepareCall {call check_login(%DOMAIN%, ?)}", "setString 1=ann"), sorted(calls));
    }

    private static List<String> sorted(List<String> calls) {
        List<String> copy = new ArrayList<>(calls);
        java.util.Collections.sort(copy);
        return copy;
    }
}
