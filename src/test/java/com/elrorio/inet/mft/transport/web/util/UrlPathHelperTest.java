package com.elrorio.inet.mft.transport.web.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class UrlPathHelperTest {

    private static HttpServletRequest request(String uri, String contextPath, String servletPath,
            Map<String, Object> attributes) {
        return (HttpServletRequest) Proxy.newProxyInstance(UrlPathHelperTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRequestURI": return uri;
                        case "getContextPath": return contextPath;
                        case "getServletPath": return servletPath;
                        case "getAttribute": return attributes.get(args[0]);
                        default: return null;
                    }
                });
    }

    @Test
    public void dropsPathParametersAndStripsTheContextAndServletPaths() {
        UrlPathHelper helper = new UrlPathHelper(
                request("/Web/app/files/a.txt;jsessionid=12", "/web", "/app", new HashMap<>()));
        assertEquals("/Web/app/files/a.txt", helper.getRequestUri());
        assertEquals("/app/files/a.txt", helper.getPathWithinApplication());
        assertEquals("/files/a.txt", helper.lookupPathForRequest());

        // a servlet mapped to the whole path leaves nothing within the mapping
        UrlPathHelper whole = new UrlPathHelper(request("/web/login", "/web", "/login", new HashMap<>()));
        assertEquals("/login", whole.lookupPathForRequest());
    }

    @Test
    public void anIncludedRequestUsesTheIncludeAttributes() {
        Map<String, Object> include = new HashMap<>();
        include.put("javax.servlet.include.request_uri", "/web/inc/part.jsp");
        include.put("javax.servlet.include.context_path", "/web");
        include.put("javax.servlet.include.servlet_path", "/inc");
        UrlPathHelper helper = new UrlPathHelper(request("/web/app/page", "/other", "/app", include));
        assertEquals("/part.jsp", helper.lookupPathForRequest());
    }
}
