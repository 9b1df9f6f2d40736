package com.elrorio.inet.mft.management.common;

import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.messages.QuitMsg;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.HandleException;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class ManagerMsgTest {

    private final Session session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> null), false);

    @Test
    public void aMessageThatNoOneSendsIsReportedAsNotSent() {
        try {
            new QuitMsg(session, 1L).send();
            fail("an undelivered message passed as sent");
        } catch (HandleException expected) {
        }
    }
}
