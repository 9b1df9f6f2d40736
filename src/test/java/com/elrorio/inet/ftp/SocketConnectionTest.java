package com.elrorio.inet.ftp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SocketConnectionTest {

    @Test
    public void refusesToAcceptOrStreamBeforeItIsPreparedAndOpen() throws Exception {
        SocketConnection connection = new SocketConnection();
        assertFalse(connection.isOpen());
        try {
            connection.openIncoming(1000, 0);
            fail("accepted without a prepared server socket");
        } catch (IllegalStateException expected) {
        }
        try {
            connection.getInputStream();
            fail("gave a stream without a socket");
        } catch (IllegalStateException expected) {
        }
        try {
            connection.getOutputStream();
            fail("gave a stream without a socket");
        } catch (IllegalStateException expected) {
        }
        // closing an unopened connection, even twice, is harmless
        connection.setCompression(true);
        connection.close();
        connection.close();
        assertFalse(connection.isOpen());
    }
}
