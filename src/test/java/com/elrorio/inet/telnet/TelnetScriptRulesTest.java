package com.elrorio.inet.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class TelnetScriptRulesTest {

    /** Records every script event as "kind:task". */
    private static class Recorder implements TelnetScriptListener {
        final List<String> events = new ArrayList<>();
        Exception failure;

        public void taskStart(TelnetTaskStartEvent event) { events.add("start:" + event.getTask().getName()); }
        public void taskEnd(TelnetTaskEndEvent event) { events.add("end:" + event.getTask().getName()); }
        public void taskTimeout(TelnetTaskTimeoutEvent event) { events.add("timeout:" + event.getTask().getName()); }
        public void taskFailed(TelnetTaskFailedEvent event) {
            events.add("failed:" + event.getTask().getName());
            failure = event.getException();
        }
    }

    /** The task monitors poll once a second; wait for them so none outlives the test. */
    @After
    public void waitForTaskMonitors() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof TelnetTask.TelnetTaskMonitor || t instanceof TelnetTask.TelnetTaskActiveMonitor) {
                t.join(2000);
            }
        }
    }

    @Test
    public void aDeserializedScriptTakesListeners() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new TelnetScript(new Telnet("localhost")));
        out.close();
        TelnetScript script = (TelnetScript) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        Recorder recorder = new Recorder();
        script.addTelnetScriptListener(recorder);
        script.fireTaskStart(new TelnetTask("only", null, "ls", "$ "));
        assertEquals("[start:only]", recorder.events.toString());
    }

    @Test
    public void aFirstTaskHearsAReplyThatArrivesWhileItsCommandIsSent() throws Exception {
        final Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(new ByteArrayOutputStream() {
            private boolean answered;

            @Override
            public void flush() {
                if (!answered && toString().endsWith("\n")) {
                    answered = true;
                    telnet.fireDataReceived("bob\n$ ");
                }
            }
        }, "ISO-8859-1");
        TelnetTask task = new TelnetTask("first", null, "whoami", "$ ");
        new TelnetScript(telnet, "\n").addTask(task);

        assertTrue(task.isComplete());
        assertEquals("bob\n$ ", task.getResponse());
    }

    @Test
    public void aTaskAddedAfterACompletedOneRunsAtOnceAndListenersHearEachStep() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        Telnet telnet = new Telnet("localhost");
        telnet.output = new TelnetOutputStream(wire, "ISO-8859-1");
        TelnetScript script = new TelnetScript(telnet, "\n");
        Recorder recorder = new Recorder();
        script.addTelnetScriptListener(recorder);

        TelnetTask first = new TelnetTask("first", null, "whoami", "$ ");
        script.addTask(first);
        telnet.fireDataReceived("bob\n$ ");
        TelnetTask second = new TelnetTask("second", null, "pwd", "$ ");
        script.addTask(second);
        assertTrue(second.isRunning());
        assertEquals("whoami\npwd\n", wire.toString("ISO-8859-1"));
        telnet.fireDataReceived("/home/bob\n$ ");
        assertTrue(script.isComplete());
        assertEquals("[start:first, end:first, start:second, end:second]", recorder.events.toString());

        assertSame(second, script.getTask("second"));
        assertNull(script.getTask("third"));

        final IOException broken = new IOException("line down");
        telnet.output = new TelnetOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw broken;
            }
        }, "ISO-8859-1");
        TelnetTask third = new TelnetTask("third", null, "ls", "$ ");
        script.addTask(third);
        assertEquals("failed:third", recorder.events.get(recorder.events.size() - 1));
        assertSame(broken, recorder.failure);

        script.removeTelnetScriptListener(recorder);
        int heard = recorder.events.size();
        third.cancel();
        assertEquals(heard, recorder.events.size());
    }
}
