package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

public class GetAuthenticationTimeoutRequestTest {

    private final CommonEventContext context = new CommonEventContext();

    @Test
    public void theCallersDefaultHoldsUntilAHandlerAnswers() {
        assertEquals(30000L, new GetAuthenticationTimeoutRequest(context).fire().getTimeout(30000L));
        context.bind(GetAuthenticationTimeoutRequest.class, new GetAuthenticationTimeoutRequest.Handler() {
            public void handle(GetAuthenticationTimeoutRequest request) {
                request.setTimeout(0L);
            }
        });
        assertEquals(0L, new GetAuthenticationTimeoutRequest(context).fire().getTimeout(30000L));
    }

    @Test
    public void aNegativeTimeoutIsRejected() {
        GetAuthenticationTimeoutRequest request = new GetAuthenticationTimeoutRequest(context);
        try {
            request.setTimeout(-1L);
            fail("a timeout cannot be negative");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(5L, request.getTimeout(5L));
    }
}
