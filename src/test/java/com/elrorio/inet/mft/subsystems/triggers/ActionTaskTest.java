package com.elrorio.inet.mft.subsystems.triggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ActionTaskTest {

    private final List<String> events = new ArrayList<String>();

    private final ActionTask.Listener listener = new ActionTask.Listener() {
        public void onStarted(ActionTask task) {
            events.add("started");
        }

        public void onCompleted(ActionTask task) {
            events.add("completed");
        }

        public void onInterrupted(ActionTask task) {
            events.add("interrupted");
        }

        public void onError(ActionTask task) {
            events.add("error");
        }
    };

    private static <T extends Action> T action(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    private static Action failing(final Throwable error) {
        return action(InterruptibleAction.class, (proxy, method, args) -> {
            if ("execute".equals(method.getName())) {
                throw error;
            }
            return null;
        });
    }

    private ActionTask task(Action action) {
        return new ActionTask(listener, 1, "t-1", "nightly", new CommonEventContext("main"), action);
    }

    @Test
    public void theListenerHearsHowTheRunEnded() throws Throwable {
        final List<String> runs = new ArrayList<String>();
        task(action(Action.class, (proxy, method, args) -> {
            if ("execute".equals(method.getName())) {
                runs.add(args[1] + "@" + ((CommonEventContext) args[0]).getName());
            }
            return null;
        })).execute();
        assertEquals("[nightly@main]", runs.toString());
        assertEquals("[started, completed]", events.toString());

        events.clear();
        Action.ActionException interrupted = new InterruptibleAction.ActionInterruptedException(null);
        try {
            task(failing(interrupted)).execute();
            fail("the interruption must reach the caller");
        } catch (InterruptibleAction.ActionInterruptedException expected) {
            assertSame(interrupted, expected);
        }
        assertEquals("[started, interrupted]", events.toString());

        events.clear();
        Action.ActionException broken = new Action.ActionException("broken", null);
        try {
            task(failing(broken)).execute();
            fail("the failure must reach the caller");
        } catch (Action.ActionException expected) {
            assertSame(broken, expected);
        }
        assertEquals("[started, error]", events.toString());
    }

    @Test
    public void plannedTransfersStayBetweenZeroAndAHundred() {
        assertEquals(0, task(action(Action.class, (proxy, method, args) -> null)).plannedTransfers());
        int[][] cases = {{-5, 0}, {42, 42}, {250, 100}};
        for (final int[] c : cases) {
            TransferAction transfer = action(TransferAction.class,
                (proxy, method, args) -> "plannedTransfers".equals(method.getName()) ? c[0] : null);
            assertEquals(c[1], task(transfer).plannedTransfers());
        }
    }

    @Test
    public void aHigherPriorityNumberMeansLowerPriority() {
        ActionTask task = task(action(Action.class,
            (proxy, method, args) -> "getPriority".equals(method.getName()) ? 5 : null));
        assertTrue(task.lowerPriorityThan(4));
        assertFalse(task.lowerPriorityThan(5));
        assertFalse(task.lowerPriorityThan(6));
    }

    @Test
    public void onlyInterruptibleActionsCanBeInterrupted() {
        final List<String> calls = new ArrayList<String>();
        ActionTask task = task(action(InterruptibleAction.class, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
        assertTrue(task.interruptible());
        task.interrupt();
        task.reset();
        assertEquals("[interrupt, reset]", calls.toString());
        ActionTask plain = task(action(Action.class, (proxy, method, args) -> null));
        assertFalse(plain.interruptible());
        try {
            plain.interrupt();
            fail("a plain action cannot be interrupted");
        } catch (ClassCastException expected) {
        }
    }
}
