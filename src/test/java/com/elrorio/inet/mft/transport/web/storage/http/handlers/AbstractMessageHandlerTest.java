package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;

public class AbstractMessageHandlerTest {

    private final AbstractMessageHandler handler = new AbstractMessageHandler() {
        public void handle(SessionCreatedEvent event) {
        }
    };

    private static VirtualFile file(boolean secured) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(), new Class<?>[] {VirtualFile.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isSecured")) return secured;
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    private static HttpServletRequest request(String scheme) {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getScheme")) return scheme;
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /** A secured file may be reached only over https (in any letter case); other files over any scheme. */
    @Test
    public void securedFilesNeedHttps() {
        handler.checkSecurity(file(true), request("https"));
        handler.checkSecurity(file(true), request("HTTPS"));
        handler.checkSecurity(file(false), request("http"));
        try {
            handler.checkSecurity(file(true), request("http"));
            fail("a secured file was served over plain http");
        } catch (SecurityException expected) {
        }
    }
}
