package com.elrorio.inet.mft.transport.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

public class AuthFilterTest {

    private final AuthFilter filter = new AuthFilter();
    private String redirect;
    private boolean passed;

    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> answers.get(m.getName())));
    }

    /**
     * init needs the web application context, which can't initialize here: this sets up what init sets
     * (login page, itself excluded) and runs its own loading of the "excludes" parameter.
     */
    @Before
    public void setUp() throws Exception {
        set("loginPage", "login.jsp");
        set("excludes", Collections.synchronizedSet(new HashSet<>(Collections.singleton("login.jsp"))));
        Map<String, Object> config = new HashMap<>();
        config.put("getInitParameter", "public,/images");
        Method load = AuthFilter.class.getDeclaredMethod("loadExcludes", FilterConfig.class);
        load.setAccessible(true);
        load.invoke(filter, proxy(FilterConfig.class, config));
    }

    private void set(String name, Object value) throws Exception {
        Field field = AuthFilter.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(filter, value);
    }

    private void request(String servletPath, String query, boolean authenticated) throws Exception {
        redirect = null;
        passed = false;
        Map<String, Object> session = new HashMap<>();
        session.put("getAttribute", authenticated ? "token" : null);
        Map<String, Object> request = new HashMap<>();
        request.put("getServletPath", servletPath);
        request.put("getContextPath", "/app");
        request.put("getRequestURI", "/app" + servletPath);
        request.put("getQueryString", query);
        request.put("isSecure", true);
        request.put("getSession", proxy(HttpSession.class, session));
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (p, m, args) -> {
                    if (m.getName().equals("sendRedirect")) {
                        redirect = (String) args[0];
                    }
                    return m.getName().startsWith("encode") ? args[0] : null;
                });
        FilterChain chain = (req, res) -> passed = true;
        filter.doFilter(proxy(HttpServletRequest.class, request), response, chain);
    }

    /** The login page and each configured exclude, with anything below it, pass without login; a mere name prefix does not. */
    @Test
    public void excludedPathsPassWithoutLogin() throws Exception {
        for (String path : new String[]{"/login.jsp", "/public", "/public/a.css", "/images/x/y.png"}) {
            request(path, null, false);
            assertEquals(path, true, passed);
            assertNull(path, redirect);
        }
        request("/publicity", null, false);
        assertEquals(false, passed);
    }

    /** An unauthenticated request goes to the login page keeping its query and naming the original URI encoded; a logged-in one passes. */
    @Test
    public void unauthenticatedRequestRedirectsToLoginPage() throws Exception {
        request("/x", "a=1", false);
        assertEquals(false, passed);
        assertEquals("/app/login.jsp?a=1&url=%2Fapp%2Fx", redirect);

        request("/files/b c", null, false);
        assertEquals("/app/login.jsp?url=%2Fapp%2Ffiles%2Fb+c", redirect);

        request("/x", "a=1", true);
        assertEquals(true, passed);
        assertNull(redirect);
    }
}
