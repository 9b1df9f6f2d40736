package com.elrorio.inet.ssh.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SshMessageDisconnectTest {

    @Test
    public void writesReasonDescriptionAndTagAndParsesThemBack() {
        byte[] wire = new SshMessageDisconnect(11, "bye", "en").toByteArray();
        assertArrayEquals(new byte[] {1, 0, 0, 0, 11, 0, 0, 0, 3, 'b', 'y', 'e', 0, 0, 0, 2, 'e', 'n'}, wire);

        SshMessageDisconnect read = new SshMessageDisconnect(wire, 7L);
        assertEquals(11, read.getReasonCode());
        assertEquals("bye", read.getDescription());
        assertEquals("en", read.getLanguageTag());
        assertEquals(7L, read.getPacketNo());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsBytesOfAnotherMessageType() {
        new SshMessageDisconnect(new byte[] {4, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, 1L);
    }

    @Test
    public void isFilteredAsUrgentAndDispatchedOnlyToCommonDispatchers() {
        SshMessageDisconnect message = new SshMessageDisconnect(2, "x", "");
        final List<String> calls = new ArrayList<String>();
        message.applyFilter(new SshMessageFilter() {
            public void ordinalMessage(SshMessage m) {
                calls.add("ordinal");
            }

            public void urgentMessage(SshMessage m) {
                calls.add("urgent");
            }
        });
        SshCommonDispatcher common = (SshCommonDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SshCommonDispatcher.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    assertSame(message, args[0]);
                    return null;
                });
        message.acceptDispatcher(common);
        message.acceptDispatcher(new SshMessageDispatcher() { });
        assertEquals(java.util.Arrays.asList("urgent", "onMessageDisconnect"), calls);
    }
}
