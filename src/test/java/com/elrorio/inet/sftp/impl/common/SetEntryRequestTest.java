package com.elrorio.inet.sftp.impl.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.HandleException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SetEntryRequestTest {

    private final CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {Connection.class}, (proxy, method, args) -> null), false);

    private final FileSystemEntry entry = new FileSystemEntry(session) { };

    @Test
    public void theFirstHandlerThatGivesAHandleEndsTheRequest() {
        final List<String> asked = new ArrayList<String>();
        session.bind(SetEntryRequest.class, (SetEntryRequest.Handler) r -> {
            asked.add("first");
            assertSame(entry, r.getEntry());
            r.setHandle(new byte[] {0, 1});
        });
        session.bind(SetEntryRequest.class, (SetEntryRequest.Handler) r -> asked.add("second"));

        SetEntryRequest request = new SetEntryRequest(session, entry).fire();
        assertArrayEquals(new byte[] {0, 1}, request.getHandle());
        assertEquals(java.util.Arrays.asList("first"), asked);
    }

    @Test
    public void failsWhenNoHandlerGivesAHandle() {
        session.bind(SetEntryRequest.class, (SetEntryRequest.Handler) r -> { });
        try {
            new SetEntryRequest(session, entry).fire();
            fail("nobody stored the entry");
        } catch (HandleException expected) {
        }
        try {
            new SetEntryRequest(session, entry).setHandle(null);
            fail("a null handle");
        } catch (NullPointerException expected) {
        }
    }
}
