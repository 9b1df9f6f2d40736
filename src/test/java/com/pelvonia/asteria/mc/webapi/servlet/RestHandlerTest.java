package com.pelvonia.asteria.mc.webapi.servlet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.junit.Test;

public class RestHandlerTest {

    private int status;

    private int call(String method, String path) throws Exception {
        Map<String, Object> attributes = new HashMap<>();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpSession.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getAttribute": return attributes.get(args[0]);
                        case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                        case "getId": return "s1";
                        default: return null;
                    }
                });
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getPathInfo": return path;
                        case "getMethod": return method;
                        case "getSession": return session;
                        case "getLocale": return java.util.Locale.ENGLISH;
                        case "getHeaders": case "getParameterNames": case "getHeaderNames":
                        case "getAttributeNames": return java.util.Collections.emptyEnumeration();
                        case "getParameterMap": return new HashMap<>();
                        default: return null;
                    }
                });
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ServletOutputStream out = new ServletOutputStream() {
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener listener) { }
            public void write(int b) { body.write(b); }
        };
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "setStatus": status = (Integer) args[0]; return null;
                        case "getOutputStream": return out;
                        case "isCommitted": return false;
                        default: return null;
                    }
                });
        new RestHandler().service(request, response);
        return status;
    }

    @Test
    public void aControllerCallWithoutSignInIsRefused() throws Exception {
        assertEquals(HttpServletResponse.SC_UNAUTHORIZED, call("GET", "/proxy/get"));
    }

    @Test
    public void anUnknownControllerIsNotFound() throws Exception {
        assertEquals(HttpServletResponse.SC_NOT_FOUND, call("GET", "/nothing/get"));
    }
}
