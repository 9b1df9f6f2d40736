package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class GetDefaultConfigurationsRequestTest {

    private static final class Defaults extends Configuration {
        public Configuration copy() {
            return new Defaults();
        }
    }

    @Test
    public void gathersTheDefaultsOfEveryBoundHandlerInOrderAndAcceptsNone() {
        CommonEventContext context = new CommonEventContext("server");
        assertEquals(0, new GetDefaultConfigurationsRequest(context).fire().getConfigurations().length);

        Defaults audit = new Defaults();
        Defaults transfer = new Defaults();
        context.bind(GetDefaultConfigurationsRequest.class, (GetDefaultConfigurationsRequest.Handler) r -> r.addConfiguration(audit));
        context.bind(GetDefaultConfigurationsRequest.class, (GetDefaultConfigurationsRequest.Handler) r -> { });
        context.bind(GetDefaultConfigurationsRequest.class, (GetDefaultConfigurationsRequest.Handler) r -> {
            r.addConfiguration(transfer);
            r.addConfiguration(audit);
        });
        GetDefaultConfigurationsRequest request = new GetDefaultConfigurationsRequest(context).fire();
        assertArrayEquals(new Configuration[] {audit, transfer, audit}, request.getConfigurations());

        try {
            request.addConfiguration(null);
            fail("a missing configuration must be refused");
        } catch (NullPointerException expected) {
        }
        assertEquals(3, request.getConfigurations().length);
    }
}
