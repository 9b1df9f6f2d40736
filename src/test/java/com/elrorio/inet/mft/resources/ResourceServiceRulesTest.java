package com.elrorio.inet.mft.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.resources.QuotedResourcePool;
import com.elrorio.util.resources.ResourceDescriptor;

import org.junit.Test;

public class ResourceServiceRulesTest {

    private static ResourceDescriptor descriptor(final String name) {
        return new ResourceDescriptor() {
            public String getName() { return name; }
            public Long getTimeToLive() { return null; }
        };
    }

    @Test
    public void exportsItsDescriptorsAndStopsAnsweringOnceDestroyed() {
        CommonEventContext server = new CommonEventContext("server");
        Domain domain = new Domain(server, "ops", "Operations");
        final ResourceDescriptor archive = descriptor("archive");
        ResourceService service = new ResourceService(domain, new ResourceService.Importer() {
            public ResourceDescriptor[] getDescriptors() { return new ResourceDescriptor[] {archive}; }
        });
        final ResourceDescriptor[][] exported = new ResourceDescriptor[1][];
        service.export(new ResourceService.Exporter() {
            public void setDescriptors(ResourceDescriptor[] descriptors) { exported[0] = descriptors; }
        });
        assertArrayEquals(new ResourceDescriptor[] {archive}, exported[0]);

        QuotedResourcePool pool = (QuotedResourcePool) new GetResourcePoolRequest(domain).fire().getPool();
        try {
            assertSame(archive, new FindResourceRequest(domain, "archive").fire().getResourceDescriptor());
            service.destroy();
            assertNull(new FindResourceRequest(domain, "archive").fire().getResourceDescriptor());
            assertNull(new GetResourcePoolRequest(domain).fire().getPool());
        } finally {
            pool.stop();
        }
    }
}
