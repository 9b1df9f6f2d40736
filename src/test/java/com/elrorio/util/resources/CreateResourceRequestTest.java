package com.elrorio.util.resources;

import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class CreateResourceRequestTest {

    private static final ResourceDescriptor DESCRIPTOR = new ResourceDescriptor() {
        public String getName() {
            return "pool";
        }

        public Long getTimeToLive() {
            return null;
        }
    };

    private static final Resource RESOURCE = new Resource() {
        public ResourceDescriptor getDescriptor() {
            return DESCRIPTOR;
        }

        public void close() {
        }

        public boolean isClosed() {
            return false;
        }

        public boolean isExpired() {
            return false;
        }
    };

    @Test
    public void fireFailsWhenNoHandlerAnswers() {
        CommonEventContext context = new CommonEventContext("test");
        try {
            new CreateResourceRequest(context, DESCRIPTOR).fire();
            fail();
        } catch (CreateResourceRequest.CreationException expected) {
            assertEquals("Request not handled.", expected.getMessage());
        }
    }

    @Test
    public void firstHandlerThatAnswersWinsAndItsResultIsReturned() throws Exception {
        CommonEventContext context = new CommonEventContext("test");
        final int[] laterCalls = {0};
        context.bind(CreateResourceRequest.class, (CreateResourceRequest.Handler) request -> request.setResource(RESOURCE));
        context.bind(CreateResourceRequest.class, (CreateResourceRequest.Handler) request -> laterCalls[0]++);
        CreateResourceRequest request = new CreateResourceRequest(context, DESCRIPTOR).fire();
        assertSame(RESOURCE, request.getResource());
        assertEquals(0, laterCalls[0]);
    }

    @Test
    public void errorSetByTheHandlerIsThrownByFire() {
        CommonEventContext context = new CommonEventContext("test");
        final CreateResourceRequest.CreationException error = new CreateResourceRequest.CreationException("no pool");
        context.bind(CreateResourceRequest.class, (CreateResourceRequest.Handler) request -> request.setError(error));
        try {
            new CreateResourceRequest(context, DESCRIPTOR).fire();
            fail();
        } catch (CreateResourceRequest.CreationException expected) {
            assertSame(error, expected);
        }
    }
}
