package com.elrorio.inet.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TelnetScriptTest {

    @Test
    public void sendsEachCommandWhenItsPromptArrivesAndCollectsTheReply() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        TelnetScript script = new TelnetScript(telnet, "\r\n");
        TelnetTask login = new TelnetTask("login", "login: ", "bob", "$ ");
        TelnetTask list = new TelnetTask("list", "$ ", "ls", "$ ");
        script.addTask(login);
        script.addTask(list);
        assertTrue(login.isActive());
        assertTrue(list.isPending());
        assertSame(list, script.getTask("list"));

        telnet.fireDataReceived("Welcome\r\nlogin:");
        assertEquals(0, wire.size());
        telnet.fireDataReceived(" ");
        assertEquals("bob\r\n", wire.toString("ISO-8859-1"));
        assertTrue(login.isRunning());
        assertTrue(list.isActive());

        telnet.fireDataReceived("last login today\r\n$ ");
        assertTrue(login.isComplete());
        assertEquals("last login today\r\n$ ", login.getResponse());
        assertEquals("bob\r\nls\r\n", wire.toString("ISO-8859-1"));
        assertFalse(script.isComplete());

        telnet.fireDataReceived("a.txt\r\n$ ");
        assertTrue(script.isComplete());
        assertEquals("a.txt\r\n$ ", list.getResponse());
    }
}
