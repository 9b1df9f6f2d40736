package com.elrorio.inet.mft.management.server.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DeleteDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.GetConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.StoreConfigurationsRequest;
import com.elrorio.inet.mft.management.server.common.StoreDescriptorRequest;
import com.elrorio.util.event.CommonEventContext;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class ServiceReplacerTest {

    static class OldConfiguration extends Configuration {
        public Configuration copy() {
            return this;
        }
    }

    /** Adds descriptor lookup, descriptor deletion and configuration storage to the creator's registry. */
    static class Registry extends ServiceCreatorTest.Registry implements CreateDescriptorRequest.Handler,
        DeleteDescriptorRequest.Handler, GetConfigurationsRequest.Handler, StoreConfigurationsRequest.Handler {

        Registry(CommonEventContext context) {
            super(context);
            context.bind(CreateDescriptorRequest.class, this);
            context.bind(DeleteDescriptorRequest.class, this);
            context.bind(GetConfigurationsRequest.class, this);
            context.bind(StoreConfigurationsRequest.class, this);
        }

        public void handle(CreateDescriptorRequest request) {
            request.setDescriptor(new ServiceCreatorTest.NamedDescriptor(request.getService().toString()));
        }

        public void handle(DeleteDescriptorRequest request) {
            log.add("delete " + ((ServiceCreatorTest.NamedDescriptor) request.getDescriptor()).name);
            request.setHandled();
        }

        public void handle(GetConfigurationsRequest request) {
            request.addConfiguration(new OldConfiguration());
        }

        public void handle(StoreConfigurationsRequest request) {
            log.add("configurations " + (request.findConfiguration(OldConfiguration.class) != null ? "old" : "new"));
        }
    }

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");
    private final Registry registry = new Registry(context);

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    private ServiceReplacer replacerOfOld() throws Exception {
        new ServiceCreatorTest.NamedService(domain, "old");
        return new ServiceReplacer(context, domain, new Class[] {ServiceCreatorTest.NamedService.class});
    }

    private static ServiceDescriptor[] descriptors(String... names) {
        ServiceDescriptor[] descriptors = new ServiceDescriptor[names.length];
        for (int i = 0; i < names.length; i++) {
            descriptors[i] = new ServiceCreatorTest.NamedDescriptor(names[i]);
        }
        return descriptors;
    }

    @Test
    public void theOldServicesGiveWayToTheNewOnes() throws Throwable {
        replacerOfOld().process(descriptors("new"));
        assertEquals("[new]", ServiceCreatorTest.running(domain));
        assertEquals(Arrays.asList("delete old", "store new", "configurations new"), registry.log);
    }

    @Test
    public void aFailedCreationBringsTheOldServicesBack() throws Throwable {
        try {
            replacerOfOld().process(descriptors("bad"));
            fail("the creation failure must be reported");
        } catch (CreateServiceRequest.CreationException expected) {
            assertEquals("bad", expected.getMessage());
        }
        assertEquals("[old]", ServiceCreatorTest.running(domain));
        assertEquals(Arrays.asList("delete old", "store old", "configurations old"), registry.log);
    }

    @Test
    public void aFailedStoreUndoesTheServicesAlreadyCreated() throws Throwable {
        try {
            replacerOfOld().process(descriptors("new", "unstorable"));
            fail("the store failure must be reported");
        } catch (StoreDescriptorRequest.StoringException expected) {
            assertEquals("unstorable", expected.getMessage());
        }
        assertEquals("[old]", ServiceCreatorTest.running(domain));
        assertEquals(Arrays.asList("delete old", "store new", "store unstorable", "delete new", "store old",
            "configurations old"), registry.log);
    }

    @Test
    public void theRollbackDescribesTheCreatedServicesBeforeDestroyingThem() throws Throwable {
        CommonEventContext describingContext = new CommonEventContext();
        Registry describing = new Registry(describingContext) {
            public void handle(CreateDescriptorRequest request) {
                // a destroyed service has left the domain and can no longer be described
                if (Arrays.asList(domain.getServices()).contains(request.getService())) {
                    super.handle(request);
                }
            }
        };
        new ServiceCreatorTest.NamedService(domain, "old");
        try {
            new ServiceReplacer(describingContext, domain, new Class[] {ServiceCreatorTest.NamedService.class})
                .process(descriptors("new", "unstorable"));
            fail("the store failure must be reported");
        } catch (StoreDescriptorRequest.StoringException expected) {
            assertEquals("unstorable", expected.getMessage());
        }
        assertEquals("[old]", ServiceCreatorTest.running(domain));
        assertEquals("delete new", describing.log.get(3));
    }
}
