package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import java.io.IOException;
import org.junit.After;
import org.junit.Test;

public class StoreConfigurationsRequestTest {

    static class BaseConfiguration extends Configuration {
        public Configuration copy() {
            return this;
        }
    }

    static class DerivedConfiguration extends BaseConfiguration {
    }

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    @Test
    public void configurationsAreFoundByTheirExactClass() {
        DerivedConfiguration derived = new DerivedConfiguration();
        StoreConfigurationsRequest request = new StoreConfigurationsRequest(context, domain, new Configuration[] {derived});
        assertSame(derived, request.findConfiguration(DerivedConfiguration.class));
        assertNull(request.findConfiguration(BaseConfiguration.class));
    }

    @Test
    public void aHandlersErrorReachesTheCaller() {
        final IOException error = new IOException("disk full");
        context.bind(StoreConfigurationsRequest.class, new StoreConfigurationsRequest.Handler() {
            public void handle(StoreConfigurationsRequest request) {
                request.setError(error);
            }
        });
        try {
            new StoreConfigurationsRequest(context, domain, new Configuration[0]).fire();
            fail("the store error must be reported");
        } catch (HandleException expected) {
            assertSame(error, expected.getCause());
        }
    }

    @Test
    public void withoutHandlerOrErrorTheRequestSucceeds() {
        StoreConfigurationsRequest request = new StoreConfigurationsRequest(context, domain, new Configuration[0]);
        assertSame(request, request.fire());
    }
}
