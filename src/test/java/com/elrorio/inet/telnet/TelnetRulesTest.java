package com.elrorio.inet.telnet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TelnetRulesTest {

    private static class Recorder extends TelnetAdapter {
        final List<String> data = new ArrayList<String>();
        final List<String> disconnected = new ArrayList<String>();

        public void dataReceived(TelnetDataReceivedEvent event) {
            data.add(event.getData());
        }

        public void disconnected(TelnetDisconnectedEvent event) {
            disconnected.add(event.getHostname() + ":" + event.getPort());
        }
    }

    private static Recorder read(Telnet telnet, byte[] bytes) {
        Recorder recorder = new Recorder();
        telnet.addTelnetListener(recorder);
        telnet.new TelnetReader(new TelnetInputStream(telnet, new ByteArrayInputStream(bytes))).run();
        return recorder;
    }

    @Test(timeout = 5000)
    public void readerGroupsWhatIsWaitingIntoChunksOfAtMost1024BytesAndDisconnectsAtTheEnd() {
        Telnet telnet = new Telnet("localhost", 2323);
        telnet.setCharacterSet("UTF-8");
        ByteArrayOutputStream debug = new ByteArrayOutputStream();
        telnet.setDebugStream(new PrintStream(debug, true));
        telnet.setDebug(true);
        StringBuilder text = new StringBuilder("gr\u00fc\u00dfe ");
        while (text.length() < 1100) {
            text.append('x');
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);

        Recorder recorder = read(telnet, bytes);

        assertEquals(2, recorder.data.size());
        assertEquals(1024, recorder.data.get(0).getBytes(StandardCharsets.UTF_8).length);
        assertEquals(bytes.length - 1024, recorder.data.get(1).length());
        assertEquals(text.toString(), recorder.data.get(0) + recorder.data.get(1));
        assertEquals(text.toString(), new String(debug.toByteArray()));
        assertEquals("[localhost:2323]", recorder.disconnected.toString());
    }

    @Test(timeout = 5000)
    public void anUnknownCharacterSetFallsBackToThePlatformDefault() {
        Telnet telnet = new Telnet("localhost");
        telnet.setCharacterSet("no-such-charset");
        Recorder recorder = read(telnet, "login: ".getBytes(StandardCharsets.US_ASCII));
        assertEquals("[login: ]", recorder.data.toString());
        assertEquals("[localhost:23]", recorder.disconnected.toString());
    }
}
