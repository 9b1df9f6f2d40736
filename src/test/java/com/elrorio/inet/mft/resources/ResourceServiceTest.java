package com.elrorio.inet.mft.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.resources.QuotedResourcePool;
import com.elrorio.util.resources.ResourceDescriptor;

import org.junit.Test;

public class ResourceServiceTest {

    private static ResourceDescriptor descriptor(final String name) {
        return new ResourceDescriptor() {
            public String getName() { return name; }
            public Long getTimeToLive() { return null; }
        };
    }

    @Test
    public void keepsTheDomainResourcesByNameAndStopsItsPoolWhenTheDomainIsDestroyed() {
        CommonEventContext server = new CommonEventContext("server");
        Domain domain = new Domain(server, "sales", "Sales");
        final ResourceDescriptor archive = descriptor("archive");
        new ResourceService(domain, new ResourceService.Importer() {
            public ResourceDescriptor[] getDescriptors() { return new ResourceDescriptor[] {archive}; }
        });

        assertSame(archive, new FindResourceRequest(domain, "archive").fire().getResourceDescriptor());
        assertNull(new FindResourceRequest(domain, "Archive").fire().getResourceDescriptor());

        ResourceDescriptor replacement = descriptor("archive");
        new AddResourceRequest(domain, replacement).fire();
        new AddResourceRequest(domain, descriptor("inbox")).fire();
        assertSame(replacement, new FindResourceRequest(domain, "archive").fire().getResourceDescriptor());
        assertEquals(2, new GetResourcesRequest(domain).fire().getDescriptors().length);

        new DeleteResourceRequest(domain, "archive").fire();
        new DeleteResourceRequest(domain, "missing").fire();
        assertNull(new FindResourceRequest(domain, "archive").fire().getResourceDescriptor());
        assertEquals(1, new GetResourcesRequest(domain).fire().getDescriptors().length);

        QuotedResourcePool pool = (QuotedResourcePool) new GetResourcePoolRequest(domain).fire().getPool();
        assertTrue(pool.isStarted());
        assertEquals(10, pool.getResourceQuota());
        new Domain(server, "hr", "Human resources").destroy();
        assertTrue(pool.isStarted());
        domain.destroy();
        assertFalse(pool.isStarted());
    }
}
