package com.elrorio.inet.lb.subsystems.audit;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.lb.events.ManagerConnectedEvent;
import com.elrorio.inet.lb.events.ManagerDisconnectedEvent;
import com.elrorio.inet.loadbalancer.LogRecord;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.net.Connection;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DefaultLogPresenterTest {

    private final List<String> calls = new ArrayList<String>();

    private final LogView view = new LogView() {
        public void showRecords(LogRecord[] records) {
            calls.add("showRecords[" + records.length + "]");
        }

        public void setRefreshEnabled(boolean enabled) {
            calls.add("setRefreshEnabled[" + enabled + "]");
        }

        public void showError(Exception exception) {
            calls.add("showError");
        }

        public void runOnUiThread(Runnable task) {
            task.run();
        }

        public LongTaskView getBusyView() {
            return null;
        }
    };

    /** The log view's refresh is off until a manager connects, and a disconnect turns it off again and clears the shown records. */
    @Test
    public void managerConnectionTogglesRefreshAndDisconnectClearsRecords() {
        CommonEventContext context = new CommonEventContext();
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        new DefaultLogPresenter(context).setView(view);
        context.post(new ManagerConnectedEvent(connection));
        context.post(new ManagerDisconnectedEvent(connection));
        assertEquals(Arrays.asList("setRefreshEnabled[false]", "setRefreshEnabled[true]",
                "setRefreshEnabled[false]", "showRecords[0]"), calls);
    }
}
