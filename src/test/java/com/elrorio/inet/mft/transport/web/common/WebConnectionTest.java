package com.elrorio.inet.mft.transport.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class WebConnectionTest {

    private static HttpServletRequest request(String scheme) {
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("getLocalAddr", "10.0.0.1");
        values.put("getLocalPort", 8443);
        values.put("getRemoteAddr", "127.0.0.1");
        values.put("getRemotePort", 50123);
        values.put("getScheme", scheme);
        return (HttpServletRequest) Proxy.newProxyInstance(WebConnectionTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> values.get(method.getName()));
    }

    @Test
    public void takesTheAddressesOfTheRequestAndIsProtectedOnlyForHttps() {
        WebConnection connection = new WebConnection(request("HTTPS"), null, null);
        assertEquals("10.0.0.1", connection.getLocalAddress());
        assertEquals(8443, connection.getLocalPort());
        assertEquals("127.0.0.1", connection.getRemoteAddress());
        assertEquals(50123, connection.getRemotePort());
        assertTrue(connection.isProtected());
        assertFalse(new WebConnection(request("http"), null, null).isProtected());
        assertFalse(new WebConnection(request(null), null, null).isProtected());
        connection.close();
        assertFalse(connection.isClosed());
    }

    @Test
    public void givesTheStreamsItWasBuiltWith() throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WebConnection connection = new WebConnection(request("http"), in, out);
        assertSame(in, connection.getInputStream());
        assertSame(out, connection.getOutputStream());
    }

    @Test
    public void refusesMissingStreamsAndTimeouts() {
        WebConnection connection = new WebConnection(request("http"), null, null);
        try {
            connection.getInputStream();
            fail("no input stream");
        } catch (IOException expected) {
        }
        try {
            connection.getOutputStream();
            fail("no output stream");
        } catch (IOException expected) {
        }
        try {
            connection.getTimeout();
            fail("no timeout");
        } catch (IOException expected) {
        }
        try {
            connection.setTimeout(5);
            fail("no timeout");
        } catch (IOException expected) {
        }
    }
}
