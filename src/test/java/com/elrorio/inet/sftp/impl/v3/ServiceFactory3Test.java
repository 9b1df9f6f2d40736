package com.elrorio.inet.sftp.impl.v3;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.v2.ServiceFactory2;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ServiceFactory3Test {

    private static Set<String> handlerNames(Iterable<Object> handlers) {
        Set<String> names = new TreeSet<String>();
        for (Object handler : handlers) {
            names.add(handler.getClass().getName());
        }
        return names;
    }

    /** Version 3 serves the version 2 requests plus SSH_FXP_READLINK and SSH_FXP_SYMLINK, all with its own (version 3 status) handlers. */
    @Test
    public void version3ServesVersion2RequestsPlusLinksWithItsOwnHandlers() {
        Set<String> expected = new TreeSet<String>();
        for (String name : handlerNames(ServiceFactory2.getServiceInstance().getHandlers(SessionCreatedEvent.class))) {
            expected.add("com.elrorio.inet.sftp.impl.v3.handlers." + name.substring(name.lastIndexOf('.') + 1));
        }
        expected.add("com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadlinkMessageHandler");
        expected.add("com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSymlinkMessageHandler");

        assertEquals(expected, handlerNames(ServiceFactory3.getServiceInstance().getHandlers(SessionCreatedEvent.class)));
    }
}
