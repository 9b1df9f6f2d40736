package com.elrorio.inet.mft.transport.web.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class UrlPathHelperRulesTest {

    private static HttpServletRequest request(String uri, String contextPath, String servletPath, String pathInfo,
            Map<String, Object> attributes) {
        return (HttpServletRequest) Proxy.newProxyInstance(UrlPathHelperRulesTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRequestURI": return uri;
                        case "getContextPath": return contextPath;
                        case "getServletPath": return servletPath;
                        case "getPathInfo": return pathInfo;
                        case "getAttribute": return attributes.get(args[0]);
                        default: return null;
                    }
                });
    }

    @Test
    public void pathInfoPrefersTheIncludeAttribute() {
        Map<String, Object> include = new HashMap<>();
        include.put("javax.servlet.include.path_info", "/inner");
        assertEquals("/inner", new UrlPathHelper(request("/a", "", "", "/outer", include)).getPathInfo());
        assertEquals("/outer", new UrlPathHelper(request("/a", "", "", "/outer", new HashMap<>())).getPathInfo());
    }

    @Test
    public void pathsOutsideTheContextOrServletAreKeptWhole() {
        UrlPathHelper helper = new UrlPathHelper(request("/elsewhere/x", "/web", "/app", null, new HashMap<>()));
        assertEquals("/elsewhere/x", helper.getPathWithinApplication());
        assertEquals("/app", helper.getPathWithinServletMapping());
    }
}
