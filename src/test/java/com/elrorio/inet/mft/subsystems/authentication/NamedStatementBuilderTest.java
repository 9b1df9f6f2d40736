package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NamedStatementBuilderTest {

    private final List<String> calls = new ArrayList<>();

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
    public void replacesEachNamedParameterWithAPlaceholderAndBindsItAtEveryPosition() throws Exception {
        NamedStatementBuilder builder = new NamedStatementBuilder(new StringParameter(":user", "alice"),
                new StringParameter(":pass", "s3cret"));
        builder.prepareStatement(connection(),
                "SELECT id FROM users WHERE (login = :user OR email = :user) AND password = :pass");

        assertEquals("prepareStatement SELECT id FROM users WHERE (login = ? OR email = ?) AND password = ?",
                calls.get(0));
        calls.remove(0);
        calls.sort(null);
        assertEquals(Arrays.asList("setString 1=alice", "setString 2=alice", "setString 3=s3cret"), calls);

        // a second statement starts the positions afresh
        calls.clear();
        builder.prepareCall(connection(), "{call check_login(:pass, :user)}");
        assertEquals("prepareCall {call check_login(?, ?)}", calls.get(0));
        calls.remove(0);
        calls.sort(null);
        assertEquals(Arrays.asList("setString 1=s3cret", "setString 2=alice"), calls);
    }
}
