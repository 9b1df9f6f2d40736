package com.elrorio.inet.mft.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class StatementBuilderTest {

    private final List<String> calls = new ArrayList<>();

    private Connection recordingConnection() {
        PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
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
    public void replacesNamedEntriesWithPlaceholdersAndBindsEveryPosition() throws Exception {
        StatementBuilder builder = new StatementBuilder(new StatementBuilder.Entry[] {
                new StatementBuilder.StringEntry("%USER%", "bob"),
                new StatementBuilder.StringEntry("%PASS%", "secret")});

        builder.createPreparedStatement(
                "SELECT * FROM users WHERE name=%USER% AND pass=%PASS% OR alias=%USER%", recordingConnection());

        assertEquals("prepareStatement SELECT * FROM users WHERE name=? AND pass=? OR alias=?", calls.get(0));
        assertEquals(4, calls.size());
        assertTrue(calls.contains("setString 1=bob"));
        assertTrue(calls.contains("setString 3=bob"));
        assertTrue(calls.contains("setString 2=secret"));

        // positions of an earlier statement are forgotten; a removed entry is no longer replaced
        calls.clear();
        builder.removeEntry(new StatementBuilder.StringEntry("%PASS%", "x"));
        builder.createCallableStatement("{call login(%USER%, %PASS%)}", recordingConnection());
        assertEquals("prepareCall {call login(?, %PASS%)}", calls.get(0));
        assertEquals("setString 1=bob", calls.get(1));
        assertEquals(2, calls.size());
    }
}
