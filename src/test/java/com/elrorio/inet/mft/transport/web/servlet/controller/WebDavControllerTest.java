package com.elrorio.inet.mft.transport.web.servlet.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class WebDavControllerTest {

    /** A request without credentials is answered 401 with a Basic challenge and never reaches the WebDAV handlers. */
    @Test
    public void requestWithoutCredentialsGetsBasicChallenge() throws Exception {
        boolean[] handled = {false};
        WebDavRequest.Handler handler = request -> handled[0] = true;
        WebDavController.EVENT_CONTEXT.bind(WebDavRequest.class, handler);
        try {
            HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {HttpServletRequest.class}, (p, m, args) -> null);
            Map<String, Object> sent = new HashMap<>();
            HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {HttpServletResponse.class}, (p, m, args) -> {
                        if (m.getName().equals("setHeader")) {
                            sent.put((String) args[0], args[1]);
                        } else if (m.getName().equals("setStatus") || m.getName().equals("sendError")) {
                            sent.put("status", args[0]);
                        }
                        return null;
                    });

            new WebDavController().service(request, response);

            assertEquals(401, sent.get("status"));
            assertEquals("Basic realm=\"WebDAV Server\"", sent.get("WWW-Authenticate"));
            assertFalse(handled[0]);
        } finally {
            WebDavController.EVENT_CONTEXT.unbind(WebDavRequest.class, handler);
        }
    }
}
