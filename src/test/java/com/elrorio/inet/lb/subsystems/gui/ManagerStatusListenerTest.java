package com.elrorio.inet.lb.subsystems.gui;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.lb.events.ManagerConnectedEvent;
import com.elrorio.inet.lb.events.ManagerDisconnectedEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connection;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ManagerStatusListenerTest {

    private final List<String> calls = new ArrayList<>();

    private final BackgroundTaskController controller = new BackgroundTaskController() {
        public void start() { calls.add("start"); }
        public void stop() { calls.add("stop"); }
        public void execute(Runnable command) { calls.add("execute"); command.run(); }
    };

    private static Connection connection() {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (p, m, a) -> null);
    }

    /** A connect event starts the selected controller and a disconnect event stops it, each through the controller's executor; after dispose neither event reaches it. */
    @Test
    public void connectStartsDisconnectStopsUntilDisposed() {
        EventContext context = new CommonEventContext("test");
        ManagerStatusListener listener = new ManagerStatusListener(context);
        listener.onItemSelected(controller);

        context.post(new ManagerConnectedEvent(connection()));
        context.post(new ManagerDisconnectedEvent(connection()));
        assertEquals(List.of("execute", "start", "execute", "stop"), calls);

        listener.dispose();
        context.post(new ManagerConnectedEvent(connection()));
        context.post(new ManagerDisconnectedEvent(connection()));
        assertEquals(4, calls.size());
    }
}
