package com.elrorio.inet.mft.management.client.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MessageChannelTest {

    private final List<String> restored = new ArrayList<String>();

    private MessageAssembler assembler(final boolean fails) {
        return new MessageAssembler() {
            public String getMessageName() {
                return "X";
            }

            public String getMessageDescription() {
                return "";
            }

            public Message restoreMessage(Session session, String data) {
                if (fails) {
                    throw new IllegalArgumentException(data);
                }
                restored.add(data);
                return new UnknownMessage(session, "restored");
            }
        };
    }

    private static MessageChannel channelReading(String input) {
        InputStream saved = System.in;
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            return new MessageChannel();
        } finally {
            System.setIn(saved);
        }
    }

    @Test
    public void splitsTheNameAtTheFirstSpaceAndLooksItUpIgnoringCase() throws Exception {
        Connection connection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        CommonSession session = new CommonSession(null, connection, false);
        session.setOption("START", assembler(false));
        session.setOption("QUIT", assembler(false));
        session.setOption("STOP", assembler(true));
        MessageChannel channel = channelReading("start web 1\nQUIT\nstop d\nHELP me\n START x\n");

        assertEquals("restored", ((UnknownMessage) channel.readMessage(session)).getLine());
        channel.readMessage(session);
        assertEquals("[web 1, ]", restored.toString());
        assertEquals("stop d", ((BadMessage) channel.readMessage(session)).getLine());
        assertEquals("HELP me", ((UnknownMessage) channel.readMessage(session)).getLine());
        Message leading = channel.readMessage(session);
        assertEquals(" START x", ((UnknownMessage) leading).getLine());
        assertSame(session, leading.getSession());
        try {
            channel.readMessage(session);
            fail("the end of input must be reported");
        } catch (EOFException expected) {
        }
    }
}
