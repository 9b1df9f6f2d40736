package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import org.junit.Test;

public class TriggerValidatorTest {

    private static Action action() {
        return (Action) Proxy.newProxyInstance(Action.class.getClassLoader(), new Class[] {Action.class},
                (proxy, method, args) -> null);
    }

    private static ActionContext contextFor(Class actionClass) {
        ActionContext context = new ActionContext();
        context.setActionClass(actionClass);
        return context;
    }

    @Test
    public void acceptsNamesOfOneTo256Characters() {
        char[] name = new char[256];
        Arrays.fill(name, 'x');
        assertTrue(TriggerValidator.isValidName("t"));
        assertTrue(TriggerValidator.isValidName(new String(name)));
        assertFalse(TriggerValidator.isValidName(new String(name) + "x"));
        assertFalse(TriggerValidator.isValidName(""));
        assertFalse(TriggerValidator.isValidName(null));
    }

    @Test
    public void requiresAListedEventClassAndAnAvailableAction() {
        Class[] events = {String.class, Integer.class};
        assertTrue(TriggerValidator.isEventClassListed(Integer.class, events));
        assertFalse(TriggerValidator.isEventClassListed(Long.class, events));
        assertFalse(TriggerValidator.isEventClassListed(null, events));

        Action[] actions = {action()};
        assertTrue(TriggerValidator.hasMatchingAction(new ActionContext[0], actions));
        assertTrue(TriggerValidator.hasMatchingAction(
                new ActionContext[] {contextFor(Object.class), contextFor(actions[0].getClass())}, actions));
        assertFalse(TriggerValidator.hasMatchingAction(new ActionContext[] {contextFor(Object.class)}, actions));
        assertFalse(TriggerValidator.hasMatchingAction(new ActionContext[] {contextFor(Object.class)}, new Action[0]));
    }
}
