package com.pelvonia.asteria.mc.webapi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.mc.webapi.SessionManager;
import com.pelvonia.asteria.mc.webapi.UserSessionInfo;
import com.pelvonia.asteria.mc.webapi.servlet.ApiSession;
import com.pelvonia.asteria.mc.webapi.servlet.RestHandler;
import com.pelvonia.asteria.mc.webapi.user.McUser;
import com.pelvonia.asteria.security.aac.Password;
import com.pelvonia.asteria.security.aac.User;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.junit.Test;

public class FlowapiControllerTest {

    @Test
    public void aCallIsHandedOnToTheFlowServiceWithTheSessionsFlowSession() throws Exception {
        File home = Files.createTempDirectory("flowapi").toFile();
        File conf = new File(home, "system/conf");
        conf.mkdirs();
        String[] seen = new String[2];
        HttpServer flowService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        flowService.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().getPath();
            seen[1] = exchange.getRequestHeaders().getFirst("X-Fs-SessionId");
            byte[] body = "{\"result\":{\"status\":\"success\",\"data\":{\"flow\":\"f1\"}}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        flowService.start();
        String oldHome = System.getProperty("asteria.data.home");
        try {
            Files.write(new File(conf, "flowservice.amx").toPath(),
                    "<amx><processes><process id=\"FlowService\" conf=\"flowservice.ifx\"/></processes></amx>".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(conf, "flowservice.ifx").toPath(), ("<ifx><processes><process id=\"Admin-HTTPD\"><accepter><param name=\"port\">"
                    + flowService.getAddress().getPort() + "</param></accepter><context path=\"/flowapi\"/></process></processes></ifx>")
                    .getBytes(StandardCharsets.UTF_8));
            System.setProperty("asteria.data.home", home.getPath());
            FlowapiController.resetFlowApiPath();
            SessionManager.getInstance().register("s1", new UserSessionInfo("/u1", new Password("pw".toCharArray())));
            SessionManager.getInstance().updateFlowSessionId("s1", "fs1");

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            call("/flowapi/flow/list", body);

            assertEquals("/flowapi/flow/list.json", seen[0]);
            assertEquals("fs1", seen[1]);
            assertTrue(body.toString("UTF-8"), body.toString("UTF-8").contains("f1"));
        } finally {
            flowService.stop(0);
            SessionManager.getInstance().remove("s1");
            FlowapiController.resetFlowApiPath();
            if (oldHome == null) {
                System.clearProperty("asteria.data.home");
            } else {
                System.setProperty("asteria.data.home", oldHome);
            }
            for (File f : conf.listFiles()) {
                f.delete();
            }
            conf.delete();
            conf.getParentFile().delete();
            home.delete();
        }
    }

    @Test(timeout = 10000)
    public void aRawBodyIsHandedOnAgainWhenTheCallIsRetriedAfterANewLogin() throws Exception {
        File home = Files.createTempDirectory("flowapi").toFile();
        File conf = new File(home, "system/conf");
        conf.mkdirs();
        java.util.List<String> bodies = new java.util.ArrayList<>();
        HttpServer flowService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        flowService.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer;
            if (path.equals("/flowapi/auth/login.json")) {
                answer = "{\"result\":{\"status\":\"success\",\"data\":{\"sessionId\":\"fs2\"}}}";
            } else {
                bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer = bodies.size() == 1 ? "{\"result\":{\"status\":\"error\",\"data\":{\"code\":2001}}}"
                        : "{\"result\":{\"status\":\"success\",\"data\":{\"flow\":\"f1\"}}}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        flowService.start();
        String oldHome = System.getProperty("asteria.data.home");
        try {
            Files.write(new File(conf, "flowservice.amx").toPath(),
                    "<amx><processes><process id=\"FlowService\" conf=\"flowservice.ifx\"/></processes></amx>".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(conf, "flowservice.ifx").toPath(), ("<ifx><processes><process id=\"Admin-HTTPD\"><accepter><param name=\"port\">"
                    + flowService.getAddress().getPort() + "</param></accepter><context path=\"/flowapi\"/></process></processes></ifx>")
                    .getBytes(StandardCharsets.UTF_8));
            System.setProperty("asteria.data.home", home.getPath());
            FlowapiController.resetFlowApiPath();
            SessionManager.getInstance().register("s1", new UserSessionInfo("/u1", new Password("pw".toCharArray())));
            SessionManager.getInstance().updateFlowSessionId("s1", "fs1");

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            call("/flowapi/flow/run", "POST", "{\"a\":1}".getBytes(StandardCharsets.UTF_8), body);

            assertEquals(java.util.Arrays.asList("{\"a\":1}", "{\"a\":1}"), bodies);
            assertTrue(body.toString("UTF-8"), body.toString("UTF-8").contains("f1"));
        } finally {
            flowService.stop(0);
            SessionManager.getInstance().remove("s1");
            FlowapiController.resetFlowApiPath();
            if (oldHome == null) {
                System.clearProperty("asteria.data.home");
            } else {
                System.setProperty("asteria.data.home", oldHome);
            }
            for (File f : conf.listFiles()) {
                f.delete();
            }
            conf.delete();
            conf.getParentFile().delete();
            home.delete();
        }
    }

    private void call(String path, ByteArrayOutputStream body) throws Exception {
        call(path, "GET", null, body);
    }

    private void call(String path, String method, byte[] content, ByteArrayOutputStream body) throws Exception {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(ApiSession.USER, new McUser(new User("/u1", "/u1", Collections.emptyList(), Collections.emptyMap())));
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpSession.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getAttribute": return attributes.get(args[0]);
                        case "getId": return "s1";
                        default: return null;
                    }
                });
        ServletInputStream in = inputStream(content == null ? new byte[0] : content);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getPathInfo": return path;
                        case "getMethod": return method;
                        case "getContentType": return content == null ? null : "application/json";
                        case "getContentLength": return content == null ? -1 : content.length;
                        case "getInputStream": return in;
                        case "getSession": return session;
                        case "getLocale": return java.util.Locale.ENGLISH;
                        case "getHeaders": case "getParameterNames": case "getHeaderNames":
                        case "getAttributeNames": return java.util.Collections.emptyEnumeration();
                        case "getParameterMap": return new HashMap<>();
                        default: return null;
                    }
                });
        ServletOutputStream out = new ServletOutputStream() {
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener listener) { }
            public void write(int b) { body.write(b); }
        };
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getOutputStream": return out;
                        case "isCommitted": return false;
                        default: return null;
                    }
                });
        ((javax.servlet.Servlet) new RestHandler()).service(request, response);
    }

    private static ServletInputStream inputStream(byte[] content) {
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(content);
        return new ServletInputStream() {
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(javax.servlet.ReadListener listener) { }
            public int read() { return in.read(); }
        };
    }
}
