package com.elrorio.inet.mft.management.client.gui.domain.resources;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.resources.ResourceDescriptor;

import org.junit.Test;

public class ResourcesTableModelTest {

    /** set keeps, in order, only the descriptors some handler builds a row for, and skips the others. */
    @Test
    public void setSkipsDescriptorsWithoutRow() {
        CommonEventContext context = new CommonEventContext();
        context.bind(CreateResourceRowRequest.class, (CreateResourceRowRequest.Handler) request -> {
            if (!request.getDescriptor().getName().startsWith("unknown")) {
                request.setRow(row(request.getDescriptor()));
            }
        });
        ResourceDescriptor a = descriptor("a");
        ResourceDescriptor unknown = descriptor("unknown");
        ResourceDescriptor b = descriptor("b");
        ResourcesTableModel model = new ResourcesTableModel(context);

        model.set(new ResourceDescriptor[] { a, unknown, b });

        assertArrayEquals(new ResourceDescriptor[] { a, b }, model.get());
    }

    private static ResourceDescriptor descriptor(String name) {
        return new ResourceDescriptor() {
            public String getName() { return name; }
            public Long getTimeToLive() { return null; }
        };
    }

    private static ResourceDescriptorRow row(ResourceDescriptor descriptor) {
        return new ResourceDescriptorRow() {
            public String getName() { return descriptor.getName(); }
            public String getHost() { return ""; }
            public String getPort() { return ""; }
            public String getType() { return ""; }
            public String getUsername() { return ""; }
            public String getDetails() { return ""; }
            public ResourceDescriptor getResourceDescriptor() { return descriptor; }
        };
    }
}
