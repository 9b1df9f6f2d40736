package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.CommonEventContext;
import org.junit.After;
import org.junit.Test;

public class CreateServiceRequestTest {

    static class PlainConfiguration extends Configuration {
        public Configuration copy() {
            return this;
        }
    }

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");
    private final ServiceDescriptor descriptor = new ServiceDescriptor() {
        public Configuration copy() {
            return this;
        }

        public String toString() {
            return "ftp";
        }
    };

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    private CreateServiceRequest request(Configuration... configurations) {
        return new CreateServiceRequest(context, domain, descriptor, configurations, true);
    }

    @Test
    public void anUnhandledRequestNamesTheDescriptor() {
        try {
            request().fire();
            fail("nobody created the service");
        } catch (CreateServiceRequest.CreationException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("Request not handled: ftp"));
        }
    }

    @Test
    public void theHandlersServiceOrErrorIsReturned() throws Exception {
        final DomainService service = new DomainService(domain) {
        };
        final CreateServiceRequest.CreationException error = new CreateServiceRequest.CreationException("bad port");
        context.bind(CreateServiceRequest.class, new CreateServiceRequest.Handler() {
            public void handle(CreateServiceRequest request) {
                if (request.findConfiguration(PlainConfiguration.class) != null) {
                    request.setError(error);
                } else {
                    request.setService(service);
                }
            }
        });
        assertSame(service, request().fire().getService());
        try {
            request(new PlainConfiguration()).fire();
            fail("the creation error must be reported");
        } catch (CreateServiceRequest.CreationException expected) {
            assertSame(error, expected);
        }
    }

    @Test
    public void configurationsAreFoundByTheirExactClass() {
        PlainConfiguration configuration = new PlainConfiguration();
        assertSame(configuration, request(configuration).findConfiguration(PlainConfiguration.class));
        assertNull(request(configuration).findConfiguration(Configuration.class));
    }
}
