package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class AbstractMessageHandlerTest {

    private static VirtualFile file(boolean exists, boolean directory) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(), new Class[] {VirtualFile.class},
                (proxy, method, args) -> method.getName().equals("exists") ? exists
                        : method.getName().equals("isDirectory") ? (Object) directory : null);
    }

    @Test
    public void putIsAllowedOnFilesAndNewPathsButNotOnCollections() throws Exception {
        AbstractMessageHandler handler = new AbstractMessageHandler() {
            public void handle(SessionCreatedEvent event) {
            }
        };
        String existing = "OPTIONS, LOCK, HEAD, GET, POST, DELETE, TRACE, PROPPATCH, COPY, MOVE, UNLOCK, PROPFIND";
        assertEquals(existing + ", PUT", handler.getAllowedMethods(file(true, false)));
        assertEquals(existing, handler.getAllowedMethods(file(true, true)));
        assertEquals("OPTIONS, LOCK, MKCOL, PUT", handler.getAllowedMethods(file(false, false)));
    }
}
