package com.elrorio.inet.vfs;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class AuthenticationEventTest {

    @Test
    public void completeFailsWhenNoHandlerDecides() throws Exception {
        CommonEventContext context = new CommonEventContext("auth");
        final int[] calls = {0};
        context.bind(AuthenticationEvent.class, (AuthenticationHandler) event -> calls[0]++);
        try {
            new AuthenticationEvent(context, "alice", "/").complete();
            fail();
        } catch (HandleException expected) {
        }
        assertEquals(1, calls[0]);
    }

    @Test
    public void failureSetByTheFirstHandlerIsThrownAndLaterHandlersAreSkipped() {
        CommonEventContext context = new CommonEventContext("auth");
        final AuthenticationException failure = new AuthenticationException("bad password");
        final int[] laterCalls = {0};
        context.bind(AuthenticationEvent.class, (AuthenticationHandler) event -> event.fail(failure));
        context.bind(AuthenticationEvent.class, (AuthenticationHandler) event -> laterCalls[0]++);
        try {
            new AuthenticationEvent(context, "alice", "/").complete();
            fail();
        } catch (AuthenticationException expected) {
            assertSame(failure, expected);
        }
        assertEquals(0, laterCalls[0]);
    }

    @Test
    public void authorizeNeedsAnAccountAndFailNeedsAnError() {
        AuthenticationEvent event = new AuthenticationEvent(new CommonEventContext("auth"), "alice", "/");
        FileSystem fileSystem = (FileSystem) Proxy.newProxyInstance(FileSystem.class.getClassLoader(),
                new Class[]{FileSystem.class}, (proxy, method, args) -> null);
        try {
            event.authorize(null, null, fileSystem);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            event.fail(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
