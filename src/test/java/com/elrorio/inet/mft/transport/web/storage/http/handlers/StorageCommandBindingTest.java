package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.event.EventHandler;

public class StorageCommandBindingTest {

    private final Map<Object, Object> options = new HashMap<>();
    private final Map<Class<?>, EventHandler> bindings = new HashMap<>();

    private final Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(),
            new Class<?>[] {Session.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "setOption": options.put(args[0], args[1]); return null;
                    case "getOption": return options.get(args[0]);
                    case "bind": bindings.put((Class<?>) args[0], (EventHandler) args[1]); return null;
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });

    private void start(AbstractMessageHandler handler) {
        handler.handle(new SessionCreatedEvent(session, session));
    }

    /**
     * Every command a storage handler registers names a message class that the HTTP service can build from
     * (RequestContext, ResponseContext), and the handler is bound to that same class.
     */
    @Test
    public void eachCommandNamesAConstructibleMessageBoundToItsHandler() throws Exception {
        AbstractMessageHandler[] handlers = {new CwdMessageHandler(), new DownloadMessageHandler(),
                new MakeDirMessageHandler(), new RenameMessageHandler(), new UploadCancelMessageHandler(),
                new SwitchUiMessageHandler(), new PrepareUploadMessageHandler(), new UploadMessageHandler(),
                new DeleteMessageHandler()};
        for (AbstractMessageHandler handler : handlers) {
            options.clear();
            bindings.clear();
            start(handler);
            assertTrue(handler.getClass().getSimpleName(), !options.isEmpty());
            for (Map.Entry<Object, Object> command : options.entrySet()) {
                Class<?> message = (Class<?>) command.getValue();
                assertNotNull(message.getConstructor(RequestContext.class, ResponseContext.class));
                assertSame(command.getKey().toString(), handler, bindings.get(message));
            }
            assertEquals(options.size(), bindings.size());
        }
    }

    /** The cdup command goes to the change-directory handler, as cwd does. */
    @Test
    public void cdupAndCwdShareTheChangeDirectoryHandler() {
        CwdMessageHandler handler = new CwdMessageHandler();
        start(handler);
        assertSame(CwdMsg.class, options.get("cwd"));
        assertSame(CdupMsg.class, options.get("cdup"));
        assertSame(handler, bindings.get(CdupMsg.class));
    }
}
