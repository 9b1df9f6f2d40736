package com.elrorio.inet.mft.subsystems.authentication.pam;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;
import org.junit.After;
import org.junit.Test;

public class PamAuthenticationServiceFactoryTest {

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");

    public PamAuthenticationServiceFactoryTest() {
        new PamAuthenticationServiceFactory(context, "pam", new DataFileFactory() {
            public DataFile create(String fileName) {
                throw new UnsupportedOperationException(fileName);
            }
        });
    }

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    /** Create requests for another service's descriptor or another service are left to other factories. */
    @Test
    public void requestsOfOtherServicesAreLeftUnhandled() throws Exception {
        ServiceDescriptor other = new ServiceDescriptor() {
            public Configuration copy() {
                return this;
            }
        };
        try {
            new CreateServiceRequest(context, domain, other, new Configuration[0], false).fire();
            fail("the PAM factory must not create a service for another descriptor");
        } catch (CreateServiceRequest.CreationException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Request not handled"));
        }
        try {
            new CreateDescriptorRequest(context, new DomainService(domain) {
            }).fire();
            fail("the PAM factory must not describe another service");
        } catch (HandleException expected) {
        }
    }
}
