package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.CommonEventContext;
import org.junit.After;
import org.junit.Test;

public class StoreDescriptorRequestTest {

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");
    private final ServiceDescriptor descriptor = new ServiceDescriptor() {
        public Configuration copy() {
            return this;
        }
    };

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    @Test
    public void anUnhandledStoreFails() {
        try {
            new StoreDescriptorRequest(context, domain, descriptor).fire();
            fail("nobody stored the descriptor");
        } catch (StoreDescriptorRequest.StoringException expected) {
            assertEquals("Request not handled.", expected.getMessage());
        }
    }

    @Test
    public void theHandlersErrorIsThrownAsIs() {
        final StoreDescriptorRequest.StoringException error = new StoreDescriptorRequest.StoringException("read-only");
        context.bind(StoreDescriptorRequest.class, new StoreDescriptorRequest.Handler() {
            public void handle(StoreDescriptorRequest request) {
                request.setError(error);
            }
        });
        try {
            new StoreDescriptorRequest(context, domain, descriptor).fire();
            fail("the store error must be reported");
        } catch (StoreDescriptorRequest.StoringException expected) {
            assertSame(error, expected);
        }
    }

    @Test
    public void aHandledStoreSucceeds() throws Exception {
        context.bind(StoreDescriptorRequest.class, new StoreDescriptorRequest.Handler() {
            public void handle(StoreDescriptorRequest request) {
                request.setHandled();
            }
        });
        StoreDescriptorRequest request = new StoreDescriptorRequest(context, domain, descriptor);
        assertSame(request, request.fire());
    }
}
