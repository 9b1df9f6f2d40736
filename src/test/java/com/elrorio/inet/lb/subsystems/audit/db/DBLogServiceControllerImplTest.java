package com.elrorio.inet.lb.subsystems.audit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class DBLogServiceControllerImplTest {

    private final List<String> calls = new ArrayList<String>();
    private final Map<String, Object> fields = new HashMap<String, Object>();
    private final DBLogServiceView view = (DBLogServiceView) Proxy.newProxyInstance(
        DBLogServiceView.class.getClassLoader(), new Class<?>[] {DBLogServiceView.class},
        (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("get")) {
                return fields.get(name.substring(3));
            }
            if (name.equals("runLater")) {
                ((Runnable) args[0]).run();
                return null;
            }
            calls.add(name + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    private final DBLogServiceControllerImpl controller = new DBLogServiceControllerImpl(new CommonEventContext());

    private void form(String url, String password, String confirmation) {
        fields.put("Url", url);
        fields.put("Password", password);
        fields.put("ConfirmPassword", confirmation);
        calls.clear();
    }

    @Test
    public void refusesABlankUrlAndUnconfirmedPasswords() throws Exception {
        form(" ", "a", "a");
        controller.testConnection(view);
        assertEquals(Arrays.asList("showUrlError"), calls);
        form("jdbc:h2:mem:x", "secret", "Secret");
        controller.testConnection(view);
        assertEquals(Arrays.asList("showPasswordError"), calls);
        try {
            controller.saveDescriptor(view);
            fail("a mismatched confirmation must be refused");
        } catch (PasswordMismatchException expected) {
        }
        assertEquals(Arrays.asList("showPasswordError", "showPasswordError"), calls);
        form("", "a", "a");
        try {
            controller.saveDescriptor(view);
            fail("a blank url must be refused");
        } catch (EmptyUrlException expected) {
        }
        assertEquals(Arrays.asList("showUrlError"), calls);
    }

    @Test
    public void theFormFollowsTheManagerConnection() {
        controller.bindView(view);
        controller.handle((com.elrorio.inet.lb.events.ManagerConnectedEvent) null, null);
        controller.handle((com.elrorio.inet.lb.events.ManagerDisconnectedEvent) null, null);
        assertEquals(Arrays.asList("setFieldsEnabled[false]", "setFieldsEnabled[true]", "setFieldsEnabled[false]"), calls);
    }
}
