package com.elrorio.inet.mft.management.server.domain.factories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DeleteDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetDescriptorsRequest;
import com.elrorio.inet.mft.management.server.common.GetDomainDirectoryRequest;
import com.elrorio.inet.mft.management.server.common.StoreDescriptorRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractServiceFactoryTest {

    static final class QuotaDescriptor extends ServiceDescriptor {
        public Configuration copy() { return this; }
    }

    static final class OtherDescriptor extends ServiceDescriptor {
        public Configuration copy() { return this; }
    }

    static final class QuotaService extends DomainService {
        QuotaService(EventContext domain) { super(domain); bindEvents(); }
    }

    /** The least a concrete factory adds: which descriptor it owns and which service it guards. */
    static final class QuotaFactory extends AbstractServiceFactory {
        QuotaFactory(EventContext context, DataFileFactory files) { super(context, "quota", files); bindEvents(); }
        protected boolean supports(ServiceDescriptor descriptor) { return descriptor instanceof QuotaDescriptor; }
        public void handle(CreateServiceRequest request) { }
        public void handle(CreateDescriptorRequest request) { }
        public void handle(DomainServiceCreationPermissionRequest request) {
            checkDomainServiceExists(request, QuotaDescriptor.class, QuotaService.class);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, Object> stored = new HashMap<String, Object>();
    private final CommonEventContext context = new CommonEventContext("server");
    private Domain domain;

    /** Keeps the objects in memory and leaves an empty file on disk, so existence checks and deletes work. */
    private final DataFileFactory files = path -> new DataFile() {
        public boolean isAvailable() { return new File(path).exists(); }
        public void write(Object data) throws IOException {
            new File(path).createNewFile();
            stored.put(path, data);
        }
        public Object read() { return stored.get(path); }
    };

    @Before
    public void setUp() {
        context.bind(GetDomainDirectoryRequest.class, (GetDomainDirectoryRequest.Handler) r -> r.setDirectory(tmp.getRoot()));
        domain = new Domain(context, "sales", "Sales");
        new QuotaFactory(context, files);
    }

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    private String denial(ServiceDescriptor descriptor) {
        try {
            new DomainServiceCreationPermissionRequest(context, domain, descriptor, QuotaService.class).fire();
            return null;
        } catch (PermissionException e) {
            return e.getMessage();
        }
    }

    /** A factory stores, lists and deletes only its own kind of descriptor, in its folder of the domain directory. */
    @Test
    public void storesListsAndDeletesOnlyItsOwnDescriptorInItsDomainFolder() throws Exception {
        try {
            new StoreDescriptorRequest(context, domain, new OtherDescriptor()).fire();
            fail("another factory's descriptor was stored");
        } catch (StoreDescriptorRequest.StoringException expected) {
            assertEquals("Request not handled.", expected.getMessage());
        }
        assertEquals(0, new GetDescriptorsRequest(context, domain).fire().getDescriptors().length);

        QuotaDescriptor descriptor = new QuotaDescriptor();
        new StoreDescriptorRequest(context, domain, descriptor).fire();
        File file = new File(new File(tmp.getRoot(), "quota"), "descriptors.dat");
        assertTrue(file.isFile());
        assertArrayEquals(new ServiceDescriptor[] {descriptor}, new GetDescriptorsRequest(context, domain).fire().getDescriptors());

        new DeleteDescriptorRequest(context, domain, descriptor).fire();
        assertFalse(file.exists());
        assertEquals(0, new GetDescriptorsRequest(context, domain).fire().getDescriptors().length);
    }

    /** A second service of the factory's type is refused in a domain that already holds one, for that exact descriptor class only. */
    @Test
    public void refusesASecondServiceOfItsTypeInTheDomain() {
        assertNull(denial(new QuotaDescriptor()));

        new QuotaService(domain);
        String message = denial(new QuotaDescriptor());
        assertTrue(message, message != null && message.endsWith(" already exists in domain sales."));
        assertNull(denial(new OtherDescriptor()));
    }
}
