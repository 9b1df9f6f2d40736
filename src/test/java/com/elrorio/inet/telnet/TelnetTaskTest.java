package com.elrorio.inet.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TelnetTaskTest {

    @Test
    public void aTaskWithoutStartPromptRunsAtOnceAndEndsOnARegexPrompt() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        TelnetTask task = new TelnetTask(null, "uptime", "[#$] $");
        task.setEndPromptRegex(true);
        new TelnetScript(telnet).addTask(task);
        assertEquals("uptime\n", wire.toString("ISO-8859-1"));
        assertTrue(task.isRunning());

        telnet.fireDataReceived("up 3 days, load 0.5 # 1\r\n");
        assertTrue(task.isRunning());
        telnet.fireDataReceived("root# ");
        assertTrue(task.isComplete());
        assertEquals("up 3 days, load 0.5 # 1\r\nroot# ", task.getResponse());

        TelnetTask broken = new TelnetTask(null, "ls", "(");
        try {
            broken.setEndPromptRegex(true);
            fail("malformed regex accepted");
        } catch (TelnetException expected) {
            assertFalse(broken.isEndPromptRegex());
        }
    }

    @Test
    public void aRegexStartPromptWaitsUntilThePreviousTaskIsComplete() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        TelnetScript script = new TelnetScript(telnet);
        TelnetTask first = new TelnetTask("login: ", "a", "X");
        TelnetTask second = new TelnetTask("[$#] $", "b", "done");
        second.setStartPromptRegex(true);
        script.addTask(first);
        script.addTask(second);

        telnet.fireDataReceived("login: ");
        assertEquals("a\n", wire.toString("ISO-8859-1"));
        assertTrue(second.isActive());
        telnet.fireDataReceived("root# ");
        assertTrue(first.isRunning());
        assertTrue(second.isActive());
        assertEquals("a\n", wire.toString("ISO-8859-1"));

        telnet.fireDataReceived("X");
        assertTrue(first.isComplete());
        telnet.fireDataReceived("# ");
        assertTrue(second.isRunning());
        assertEquals("a\nb\n", wire.toString("ISO-8859-1"));
        telnet.fireDataReceived("all done");
        assertTrue(second.isComplete());
        assertFalse(second.isTimedOut());
    }

    @Test
    public void aTaskWhoseEndPromptNeverComesTimesOut() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        TelnetTask task = new TelnetTask(null, "sleep", "never");
        task.setTimeout(1000);
        new TelnetScript(telnet).addTask(task);
        assertTrue(task.isRunning());
        for (int i = 0; i < 40 && !task.isComplete(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isComplete());
        assertTrue(task.isTimedOut());
    }
}
