package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.codec.OperationException;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import org.junit.Test;

public class NotificationEvent2Test {

    @Test
    public void throwsTheFailureAHandlerReportsAndSkipsLaterHandlers() throws Exception {
        CommonEventContext context = new CommonEventContext("notify");
        OperationException failure = new OperationException();
        int[] calls = new int[1];
        context.bind(NotificationEvent2.class, (NotificationEvent2.Handler) e -> e.setFailure(failure));
        context.bind(NotificationEvent2.class, (NotificationEvent2.Handler) e -> calls[0]++);
        try {
            new NotificationEvent2(context, "/in/a.txt", "uploaded").throwIfFailed();
            fail();
        } catch (OperationException e) {
            assertSame(failure, e);
        }
        assertEquals(0, calls[0]);
    }

    @Test
    public void passesWhenHandledAndFailsWhenNobodyHandles() throws Exception {
        CommonEventContext context = new CommonEventContext("notify");
        try {
            new NotificationEvent2(context, "/in/a.txt", "uploaded").throwIfFailed();
            fail();
        } catch (HandleException expected) {
        }

        context.bind(NotificationEvent2.class, (NotificationEvent2.Handler) NotificationEvent2::setHandled);
        new NotificationEvent2(context, "/in/a.txt", "/out/a.txt", "copied").throwIfFailed();
    }
}
