package com.elrorio.inet.mft.management.server.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.StoreDescriptorRequest;
import com.elrorio.util.event.CommonEventContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Test;

public class ServiceCreatorTest {

    static class NamedDescriptor extends ServiceDescriptor {
        final String name;

        NamedDescriptor(String name) {
            this.name = name;
        }

        public Configuration copy() {
            return this;
        }
    }

    static class NamedService extends DomainService {
        final String name;

        NamedService(Domain domain, String name) {
            super(domain);
            this.name = name;
            bindEvents();
        }

        public String toString() {
            return name;
        }
    }

    /** Creates a service for each descriptor and stores descriptors, except those named "bad..." / "unstorable...". */
    static class Registry implements CreateServiceRequest.Handler, StoreDescriptorRequest.Handler {
        final List<String> log = new ArrayList<String>();

        Registry(CommonEventContext context) {
            context.bind(CreateServiceRequest.class, this);
            context.bind(StoreDescriptorRequest.class, this);
        }

        public void handle(CreateServiceRequest request) {
            String name = ((NamedDescriptor) request.getDescriptor()).name;
            if (name.startsWith("bad")) {
                request.setError(new CreateServiceRequest.CreationException(name));
            } else {
                request.setService(new NamedService(request.getDomain(), name));
            }
        }

        public void handle(StoreDescriptorRequest request) {
            String name = ((NamedDescriptor) request.getDescriptor()).name;
            log.add("store " + name);
            if (name.startsWith("unstorable")) {
                request.setError(new StoreDescriptorRequest.StoringException(name));
            } else {
                request.setHandled();
            }
        }
    }

    static String running(Domain domain) {
        List<String> names = new ArrayList<String>();
        for (DomainService service : domain.getServices()) {
            names.add(service.toString());
        }
        return new TreeSet<String>(names).toString();
    }

    private final CommonEventContext context = new CommonEventContext();
    private final Domain domain = new Domain("main", "test domain");
    private final Registry registry = new Registry(context);
    private final ServiceCreator creator = new ServiceCreator(context, domain);

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    @Test
    public void createsAndStoresEachDescriptorSkippingGaps() throws Exception {
        creator.process(new ServiceDescriptor[] {new NamedDescriptor("ftp"), null, new NamedDescriptor("sftp")}, new Configuration[0]);
        assertEquals("[ftp, sftp]", creator.getServices().toString());
        assertEquals(Arrays.asList("store ftp", "store sftp"), registry.log);
        assertEquals("[ftp, sftp]", running(domain));

        creator.process(new ServiceDescriptor[] {new NamedDescriptor("web")}, new Configuration[0]);
        assertEquals("[web]", creator.getServices().toString());
    }

    @Test
    public void aServiceWhoseDescriptorCannotBeStoredIsDestroyed() throws Exception {
        try {
            creator.process(new ServiceDescriptor[] {new NamedDescriptor("ftp"), new NamedDescriptor("unstorable"),
                new NamedDescriptor("sftp")}, new Configuration[0]);
            fail("the store failure must be reported");
        } catch (StoreDescriptorRequest.StoringException expected) {
            assertEquals("unstorable", expected.getMessage());
        }
        assertEquals("[ftp]", creator.getServices().toString());
        assertEquals("[ftp]", running(domain));
    }

    @Test
    public void aCreationErrorStopsTheRun() throws Exception {
        try {
            creator.process(new ServiceDescriptor[] {new NamedDescriptor("bad"), new NamedDescriptor("ftp")}, new Configuration[0]);
            fail("the creation failure must be reported");
        } catch (CreateServiceRequest.CreationException expected) {
            assertEquals("bad", expected.getMessage());
        }
        assertEquals("[]", running(domain));
        assertEquals(0, registry.log.size());
    }
}
