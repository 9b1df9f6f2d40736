package com.elrorio.inet.sftp.impl.v2;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.ProtocolVersionService;
import com.elrorio.inet.sftp.impl.v1.ServiceFactory1;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ServiceFactory2Test {

    static Set<String> handlerNames(ProtocolVersionService service) {
        Set<String> names = new TreeSet<String>();
        for (Object handler : service.getHandlers(SessionCreatedEvent.class)) {
            names.add(handler.getClass().getName().replace("com.elrorio.inet.sftp.impl.", ""));
        }
        return names;
    }

    /** Version 2 serves every version 1 request with the version 1 handlers and adds only SSH_FXP_RENAME. */
    @Test
    public void version2AddsRenameToTheVersion1Handlers() {
        Set<String> expected = handlerNames(ServiceFactory1.getServiceInstance());
        assertEquals(21, expected.size());
        expected.add("v2.handlers.SshFxpRenameMessageHandler");

        assertEquals(expected, handlerNames(ServiceFactory2.getServiceInstance()));
    }
}
