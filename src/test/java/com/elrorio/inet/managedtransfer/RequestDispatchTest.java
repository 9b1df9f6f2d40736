package com.elrorio.inet.managedtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Request;

public class RequestDispatchTest {

    private static Class<?> handlerType(Request<?> request) {
        for (Method m : request.getClass().getMethods()) {
            if (m.getName().equals("accept") && !m.isBridge()) {
                return m.getParameterTypes()[0];
            }
        }
        throw new AssertionError(request.getClass());
    }

    /** A handler that records the method called and its request, and answers true where it answers. */
    private static Request.RequestHandler handler(Class<?> type, List<Object> calls) {
        return (Request.RequestHandler) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "handler";
                    }
                    calls.add(method.getName());
                    calls.add(args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    /**
     * Each request reaches the method of the handler bound to its class; a query stops at the first
     * handler and is reported as not handled when none is bound, while the notices (no-op, idle) go
     * to every handler and are never reported.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void eachRequestReachesItsHandler() throws Exception {
        List<Request<?>> queries = Arrays.asList(new CertificateRequest("c"), new ChallengeRequest("c"),
                new ConnectionsRequest(), new ContactsRequest(), new DlpRuleListRequest("d"), new DropZoneRequest(),
                new EmptyRequest(), new FailoverConfigQuery(), new JmxConfigQuery(), new ParameterRequest("n", "v"),
                new PathRequest(), new PgpKeystoreRequest(new PgpKeystore()), new PgpKeystoreRequest2(),
                new PublicKeyRequest("k"), new ResourceRequest2("r"), new ThemesRequest(), new WebSettingsRequest());
        List<Request<?>> notices = Arrays.asList(new NoOpRequest(), new NoOpRequest2(), new IdleRequest());
        for (List<Request<?>> group : Arrays.asList(queries, notices)) {
            for (Request request : group) {
                Class<?> type = handlerType(request);
                String expected = type.getDeclaredMethods()[0].getName();
                List<Object> calls = new ArrayList<>();
                CommonEventContext context = new CommonEventContext();
                context.attach(handler(type, calls), (Class) request.getClass());
                context.attach(handler(type, calls), (Class) request.getClass());
                assertSame(request, context.post(request));
                List<Object> once = Arrays.asList(expected, request);
                List<Object> twice = Arrays.asList(expected, request, expected, request);
                assertEquals(request.getClass().getSimpleName(), group == queries ? once : twice, calls);
                try {
                    new CommonEventContext().post(request);
                    if (group == queries) {
                        fail(request.getClass().getSimpleName() + " unanswered but not reported");
                    }
                } catch (Request.RequestNotHandledException e) {
                    if (group == notices) {
                        throw e;
                    }
                    assertSame(request, e.getRequest());
                }
            }
        }
    }
}
