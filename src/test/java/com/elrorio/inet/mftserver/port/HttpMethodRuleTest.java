package com.elrorio.inet.mftserver.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class HttpMethodRuleTest {

    private final List<Object> errors = new ArrayList<>();

    private static HttpServletRequest request(String method) {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpMethodRuleTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, m, args) -> "getMethod".equals(m.getName()) ? method : null);
    }

    private HttpServletResponse response() {
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
                    if ("sendError".equals(m.getName())) {
                        errors.add(args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void answersTheBlockedMethodWith405AndLetsOtherMethodsThrough() throws Exception {
        HttpMethodRule rule = new HttpMethodRule("TRACE", "/*");
        assertEquals("/web/login", rule.matchAndApply("/web/login", request("trace"), response()));
        assertEquals(1, errors.size());
        assertEquals(HttpServletResponse.SC_METHOD_NOT_ALLOWED, errors.get(0));

        assertNull(rule.matchAndApply("/web/login", request("GET"), response()));
        assertNull(new HttpMethodRule("TRACE", "/admin/*").matchAndApply("/web/login", request("TRACE"), response()));
        assertEquals(1, errors.size());
    }
}
