package com.elrorio.inet.mft.subsystems.management.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.junit.Test;

public class PageManagementServerTest {

    @SuppressWarnings("unchecked")
    private static <T> T none(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            throw new AssertionError("not expected: " + method.getName());
        });
    }

    /** A browser that sends no login check cookie is refused (401) before any credentials are checked. */
    @Test
    public void loginWithoutCheckCookieIsRefused() {
        HttpHeaders headers = (HttpHeaders) Proxy.newProxyInstance(HttpHeaders.class.getClassLoader(),
                new Class<?>[]{HttpHeaders.class}, (proxy, method, args) -> Collections.emptyMap());
        PageManagementServer server = new PageManagementServer(none(ServletContext.class),
                none(HttpServletRequest.class), none(UriInfo.class));
        try {
            server.login("", "admin", "secret", "/", headers);
            fail();
        } catch (WebApplicationException e) {
            assertEquals(401, e.getResponse().getStatus());
        }
    }
}
