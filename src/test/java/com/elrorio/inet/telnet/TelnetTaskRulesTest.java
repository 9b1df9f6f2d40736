package com.elrorio.inet.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TelnetTaskRulesTest {

    private final List<Object> events = new ArrayList<Object>();

    private TelnetScript script(OutputStream wire) throws Exception {
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        TelnetScript script = new TelnetScript(telnet);
        script.addTelnetScriptListener(new TelnetScriptListener() {
            public void taskStart(TelnetTaskStartEvent event) {
            }

            public void taskEnd(TelnetTaskEndEvent event) {
            }

            public void taskTimeout(TelnetTaskTimeoutEvent event) {
                events.add(event.getTask());
            }

            public void taskFailed(TelnetTaskFailedEvent event) {
                events.add(event.getTask());
                events.add(event.getException().getMessage());
            }
        });
        return script;
    }

    @Test
    public void aLiteralStartPromptCountsOnlyAfterThePreviousTaskAndAtTheEndOfTheData() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        TelnetScript script = script(wire);
        TelnetTask first = new TelnetTask("login: ", "a", "X");
        TelnetTask second = new TelnetTask("$ ", "b", "done");
        script.addTask(first);
        script.addTask(second);
        script.telnet.fireDataReceived("login: ");
        assertTrue(second.isActive());

        script.telnet.fireDataReceived("$ ");
        assertTrue(second.isActive());
        script.telnet.fireDataReceived("X");
        assertTrue(first.isComplete());
        script.telnet.fireDataReceived("$ x");
        assertTrue(second.isActive());
        assertEquals("a\n", wire.toString("ISO-8859-1"));

        script.telnet.fireDataReceived("$ ");
        assertTrue(second.isRunning());
        assertEquals("a\nb\n", wire.toString("ISO-8859-1"));
        script.telnet.fireDataReceived("done");
        assertTrue(second.isComplete());
    }

    @Test
    public void aCommandThatCannotBeSentIsReportedAndLeftRunning() throws Exception {
        TelnetScript script = script(new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("line down");
            }
        });
        TelnetTask task = new TelnetTask(null, "ls", "$ ");
        task.setTimeout(1000);
        try {
            script.addTask(task);
            assertEquals(2, events.size());
            assertSame(task, events.get(0));
            assertEquals("line down", events.get(1));
            assertTrue(task.isRunning());
        } finally {
            task.cancel();
        }
    }

    @Test
    public void aTaskWaitingForItsStartPromptTimesOut() throws Exception {
        TelnetScript script = script(new ByteArrayOutputStream());
        TelnetTask first = new TelnetTask("login: ", "a", "X");
        TelnetTask second = new TelnetTask("$ ", "b", "done");
        second.setStartPromptTimeout(1000);
        script.addTask(first);
        script.addTask(second);
        try {
            script.telnet.fireDataReceived("login: ");
            assertTrue(second.isActive());
            for (int i = 0; i < 40 && (!second.isComplete() || events.isEmpty()); i++) {
                Thread.sleep(50);
            }
            assertTrue(second.isComplete());
            assertTrue(second.isTimedOut());
            assertSame(second, events.get(0));
        } finally {
            first.cancel();
        }
    }

    @Test
    public void refusesATaskWithoutCommandOrEndPromptAndKeepsAGoodRegexSetting() throws Exception {
        try {
            new TelnetTask("$ ", null, "$ ");
            fail("a task needs a command");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new TelnetTask("$ ", "ls", null);
            fail("a task needs an end prompt");
        } catch (IllegalArgumentException expected) {
        }
        TelnetTask task = new TelnetTask("[", "ls", "$ ");
        assertEquals("Pending", task.getStatusString(task.getStatus()));
        try {
            task.setStartPromptRegex(true);
            fail("malformed start prompt accepted");
        } catch (TelnetException expected) {
            assertFalse(task.isStartPromptRegex());
        }
    }
}
