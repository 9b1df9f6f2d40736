package com.elrorio.inet.lb.subsystems.proxy.http;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class HostRewriterTest {

    @Test
    public void replacesOriginalHostsUnlessTheRemoteIsThatHost() {
        HostRewriter rewriter = new HostRewriter();
        assertEquals("http://backend:8080/a and backend:8080",
                rewriter.resolveHeader("http://front/a and front", List.of("front"), "backend:8080"));
        // the remote already is the original host, with or without a port: nothing changes
        assertEquals("http://front/a", rewriter.resolveHeader("http://front/a", List.of("front"), "front:81"));
        assertEquals("http://front/a", rewriter.resolveHeader("http://front/a", List.of("front"), "front"));
        // every original host is replaced
        assertEquals("b:1 b:1", rewriter.resolveHeader("x y", List.of("x", "y"), "b:1"));
    }
}
