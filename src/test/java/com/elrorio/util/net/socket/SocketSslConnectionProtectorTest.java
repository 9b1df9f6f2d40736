package com.elrorio.util.net.socket;

import com.elrorio.util.net.SslConnectionProtector;
import org.junit.Test;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.io.IOException;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SocketSslConnectionProtectorTest {

    interface Both extends com.elrorio.util.net.Connection, SocketConnection {
    }

    private SSLSocket protectedSocket;

    private Both connection(final boolean failing) {
        return (Both) Proxy.newProxyInstance(Both.class.getClassLoader(), new Class[]{Both.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("protect")) {
                        if (failing) {
                            throw new IOException("handshake refused");
                        }
                        protectedSocket = (SSLSocket) ((SSLSocketFactory) args[0]).createSocket();
                        return protectedSocket;
                    }
                    return null;
                });
    }

    private static SSLContext context() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context;
    }

    @Test
    public void protectSetsUpTheSocketFromTheArguments() throws Exception {
        SocketSslConnectionProtector<Both> protector = new SocketSslConnectionProtector<Both>();
        Both connection = connection(false);
        String suite = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
        assertSame(connection, protector.protect(connection, context(), new String[]{suite}, true, false));
        assertArrayEquals(new String[]{suite}, protectedSocket.getEnabledCipherSuites());
        assertTrue(protectedSocket.getNeedClientAuth());
        assertFalse(protectedSocket.getUseClientMode());
        protectedSocket.close();
    }

    @Test
    public void emptySuiteListKeepsTheDefaults() throws Exception {
        SSLContext context = context();
        SocketSslConnectionProtector<Both> protector = new SocketSslConnectionProtector<Both>();
        protector.protect(connection(false), context, new String[0], false, true);
        assertArrayEquals(context.getSocketFactory().getDefaultCipherSuites(), protectedSocket.getEnabledCipherSuites());
        assertTrue(protectedSocket.getUseClientMode());
        protectedSocket.close();
    }

    @Test
    public void failuresBecomeProtectionExceptionsAndUnprotectIsUnsupported() throws Exception {
        SocketSslConnectionProtector<Both> protector = new SocketSslConnectionProtector<Both>();
        try {
            protector.protect(connection(true), context(), null, false, true);
            fail();
        } catch (SslConnectionProtector.ProtectionException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
        try {
            protector.unprotect(connection(false));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
