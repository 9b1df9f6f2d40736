package com.elrorio.inet.mft.management.server.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;

import org.junit.Test;

public class GetDescriptorsRequestTest {

    private static final class Descriptor extends ServiceDescriptor {
        public Configuration copy() {
            return new Descriptor();
        }
    }

    @Test
    public void gathersTheDescriptorsOfEveryBoundFactory() {
        CommonEventContext context = new CommonEventContext("server");
        Domain domain = new Domain(context, "sales", "Sales");
        try {
            assertEquals(0, new GetDescriptorsRequest(context, domain).fire().getDescriptors().length);

            Descriptor ftp = new Descriptor();
            Descriptor sftp = new Descriptor();
            context.bind(GetDescriptorsRequest.class, (GetDescriptorsRequest.Handler) r -> r.addDescriptor(ftp));
            context.bind(GetDescriptorsRequest.class, (GetDescriptorsRequest.Handler) r -> { });
            context.bind(GetDescriptorsRequest.class, (GetDescriptorsRequest.Handler) r -> r.addDescriptor(sftp));
            GetDescriptorsRequest request = new GetDescriptorsRequest(context, domain).fire();
            assertArrayEquals(new ServiceDescriptor[] {ftp, sftp}, request.getDescriptors());
            assertSame(domain, request.getDomain());
        } finally {
            domain.destroy();
        }
    }

    @Test
    public void aReportedErrorIsThrownAfterTheHandlersWithTheGatheredDescriptorsKept() {
        CommonEventContext context = new CommonEventContext("server");
        Domain domain = new Domain(context, "sales", "Sales");
        try {
            Descriptor ftp = new Descriptor();
            IOException broken = new IOException("descriptor unreadable");
            context.bind(GetDescriptorsRequest.class, (GetDescriptorsRequest.Handler) r -> r.addDescriptor(ftp));
            context.bind(GetDescriptorsRequest.class, (GetDescriptorsRequest.Handler) r -> r.setError(broken));
            GetDescriptorsRequest request = new GetDescriptorsRequest(context, domain);
            try {
                request.fire();
                fail("the error must surface");
            } catch (HandleException e) {
                assertSame(broken, e.getCause());
                assertSame(request, e.getSource());
            }
            assertArrayEquals(new ServiceDescriptor[] {ftp}, request.getDescriptors());
        } finally {
            domain.destroy();
        }
    }
}
