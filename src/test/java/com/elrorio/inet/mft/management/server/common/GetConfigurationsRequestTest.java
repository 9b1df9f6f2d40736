package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.event.CommonEventContext;
import org.junit.After;
import org.junit.Test;

public class GetConfigurationsRequestTest {

    static class PlainConfiguration extends Configuration {
        public Configuration copy() {
            return this;
        }
    }

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    @Test
    public void everyHandlerAddsItsConfigurations() {
        final Configuration first = new PlainConfiguration();
        final Configuration second = new PlainConfiguration();
        context.bind(GetConfigurationsRequest.class, new GetConfigurationsRequest.Handler() {
            public void handle(GetConfigurationsRequest request) {
                request.addConfiguration(first);
            }
        });
        context.bind(GetConfigurationsRequest.class, new GetConfigurationsRequest.Handler() {
            public void handle(GetConfigurationsRequest request) {
                request.addConfiguration(second);
            }
        });
        assertArrayEquals(new Configuration[] {first, second}, new GetConfigurationsRequest(context, domain).fire().getConfigurations());
        assertEquals(0, new GetConfigurationsRequest(new CommonEventContext(), domain).fire().getConfigurations().length);
    }

    @Test
    public void nullConfigurationsAreRejected() {
        try {
            new GetConfigurationsRequest(context, domain).addConfiguration(null);
            fail("null is no configuration");
        } catch (NullPointerException expected) {
        }
    }
}
