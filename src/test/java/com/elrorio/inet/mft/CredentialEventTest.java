package com.elrorio.inet.mft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.elrorio.util.event.CommonEventContext;

public class CredentialEventTest {

    private static class Failure extends AbstractServiceException {
    }

    @Test
    public void awaitThrowsTheExceptionSetByAHandlerAndStopsThere() throws Exception {
        CommonEventContext context = new CommonEventContext();
        final Failure failure = new Failure();
        final int[] later = {0};
        context.bind(CredentialEvent.class, (CredentialEventHandler) event -> event.setException(failure));
        context.bind(CredentialEvent.class, (CredentialEventHandler) event -> later[0]++);

        CredentialEvent event = new CredentialEvent(context, "pw".toCharArray());
        assertFalse(event.isAccountBound());
        try {
            event.await();
            fail();
        } catch (AbstractServiceException e) {
            assertSame(failure, e);
        }
        assertEquals(0, later[0]);
    }

    @Test
    public void awaitReturnsWhenNoHandlerReportsAFailure() throws Exception {
        CommonEventContext context = new CommonEventContext();
        final int[] calls = {0};
        context.bind(CredentialEvent.class, (CredentialEventHandler) event -> calls[0]++);

        new CredentialEvent(context, "pw".toCharArray()).await();
        new CredentialEvent(new CommonEventContext(), "pw".toCharArray()).await();
        assertEquals(1, calls[0]);
    }
}
